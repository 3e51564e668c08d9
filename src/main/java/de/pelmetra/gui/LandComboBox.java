/*
 * Combo box listing every Land, sorted by name with the current language's collator, with a null
 * entry at the top for no selection. Its renderer shows each country's icon and a blank row for
 * null.
 */
package de.pelmetra.gui;

import de.pelmetra.locale.Sprache;
import de.pelmetra.turnier.Land;

import java.awt.Component;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class LandComboBox extends JComboBox<Land> {

   public LandComboBox() {
      Land[] laender = new Land[Land.values().length + 1];
      // Index 0 stays null while the copy fills positions 1 onward, and nullsFirst keeps that null
      // at the top after sorting.
      System.arraycopy(Land.values(), 0, laender, 1, laender.length -1);
      // Default: nach Ländername sortieren
      Arrays.sort(laender, Comparator.nullsFirst(
            Comparator.comparing(Land::getLaendername, Sprache.forLocale().getCollator())));
      setModel(new DefaultComboBoxModel<>(laender));
      setRenderer(new LandCellRenderer());
      setEditable(false);
   }

   public static class LandCellRenderer extends DefaultListCellRenderer {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
         super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
         if(value == null) setText(" ");
         // Values that are not a Land get no icon, so a reused renderer does not keep the previous
         // row's icon.
         if(value instanceof Land) {
            Land land = (Land) value;
            setIcon(land.getIcon());
         } else {
            setIcon(null);
         }
         return this;
      }
   }
}
