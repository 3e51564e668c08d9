/*
 * Panel that edits a FontInfo through three controls: a font-name combo, a size spinner and a
 * combo that encodes style and weight in one index. Any change to a control goes through
 * fontInfoChanged, which rebuilds the FontInfo from all three controls. As an ItemSelectable it
 * then reports the old value as DESELECTED and the new one as SELECTED to the registered
 * listeners. The font list comes from FontSelectionDialog.getSelectedFonts with the sans-serif,
 * serif and monospaced families put first, and reInit rebuilds it when that choice changes.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FontSelectionPanel extends JPanel implements ItemSelectable {

  private static final int MIN_SIZE = 5;
  private static final int MAX_SIZE = 48;

  private FontInfo fontInfo;

  private final JComboBox<String> fontComboBox;
  private final JComboBox<String> styleWeightComboBox;
  private final IntSpinner sizeSpinner;

  /**
   * Combo changes arrive as a DESELECTED/SELECTED pair; only the SELECTED half is acted on, so
   * each change rebuilds the FontInfo once.
   */
  private final ItemListener fontListener = new ItemListener() {

    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.DESELECTED) {
        return;
      }
      fontInfoChanged();
    }
  };

  /**
   * Copy-on-write so a listener can add or remove listeners while an event is being delivered
   * without disturbing the loop.
   */
  private final List<ItemListener> itemListenerList = new CopyOnWriteArrayList<ItemListener>();


  public FontSelectionPanel(FontInfo info) {
    this(info, MIN_SIZE, MAX_SIZE);
  }

  public FontSelectionPanel(FontInfo info, int maxSize) {
    this(info, MIN_SIZE, maxSize);
  }

  public FontSelectionPanel(FontInfo info, int minSize, int maxSize) {
    setLayout(new FlowLayout(FlowLayout.LEFT));
    // Without a given FontInfo the panel starts from plain sans-serif at size 11.
    fontInfo = (info != null ? info : new FontInfo(Font.SANS_SERIF, 11,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL));

    fontComboBox = new JComboBox<String>();
    initFontComboBox();

    styleWeightComboBox = new JComboBox<String>(new String[]{
              Terms.FONT_STYLE_NORMAL(),
              Terms.FONT_STYLE_BOLD(),
              Terms.FONT_STYLE_ITALIC(),
              Terms.FONT_STYLE_BOLD() + "/" + Terms.FONT_STYLE_ITALIC()
            });

    // The start size is clamped into the spinner's range, e.g. size 60 with range 5 to 48 becomes
    // 48.
    int size = Math.max(minSize, Math.min(maxSize, fontInfo.getSize()));
    sizeSpinner = new IntSpinner(size, minSize, maxSize);

    // Index layout: 0 normal, 1 bold, 2 italic, 3 bold/italic, so italic adds 2 and bold adds 1;
    // fontInfoChanged decodes it the same way.
    int styleIndex = 0;
    if (fontInfo.getStyle() == FontInfo.FontStyle.ITALIC) {
      styleIndex = 2;
    }
    if (fontInfo.getWeight() == FontInfo.FontWeight.BOLD) {
      styleIndex++;
    }
    styleWeightComboBox.setSelectedIndex(styleIndex);
    styleWeightComboBox.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          fontInfoChanged();
        }
      }
    });

    sizeSpinner.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        fontInfoChanged();
      }
    });

    add(fontComboBox);
    add(sizeSpinner);
    add(styleWeightComboBox);

    // If the combo did not end up on the requested name, fontInfo is rebuilt from the controls; no
    // listener can be registered yet, so this only updates the stored value.
    if (!fontComboBox.getSelectedItem().equals(fontInfo.getName())) {
      fontInfoChanged();
    }
  }

  public void setDigits(int digits) {
    sizeSpinner.setDigits(digits);
  }

  private void fontInfoChanged() {
    String fontName = (String) fontComboBox.getSelectedItem();
    int size = sizeSpinner.value();
    // Example: index 3 is above 1, so italic, and odd, so bold; index 1 gives normal style with
    // bold weight.
    FontInfo.FontStyle style = (styleWeightComboBox.getSelectedIndex() > 1 ? FontInfo.FontStyle.ITALIC : FontInfo.FontStyle.NORMAL);
    FontInfo.FontWeight weight = (styleWeightComboBox.getSelectedIndex() % 2 == 0 ? FontInfo.FontWeight.NORMAL : FontInfo.FontWeight.BOLD);

    // The old value is kept only to be sent in the DESELECTED event.
    FontInfo oldFontInfo = fontInfo;
    fontInfo = new FontInfo(fontName, size, style, weight);

    if (itemListenerList.isEmpty()) {
      return;
    }

    ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, oldFontInfo, ItemEvent.DESELECTED);
    for (ItemListener itemListener : itemListenerList) {
      itemListener.itemStateChanged(e);
    }
    e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, fontInfo, ItemEvent.SELECTED);
    for (ItemListener itemListener : itemListenerList) {
      itemListener.itemStateChanged(e);
    }
  }

  private void initFontComboBox() {
    List<String> fonts = FontSelectionDialog.getSelectedFonts();
    // The three logical families are inserted at positions 0 to 2, ahead of the preferred fonts.
    fonts.add(0, Font.SANS_SERIF);
    fonts.add(1, Font.SERIF);
    fonts.add(2, Font.MONOSPACED);
    fontComboBox.setModel(new SimpleComboBoxModel<String>(fonts));
    fontComboBox.setSelectedItem(fontInfo.getName());
    fontComboBox.addItemListener(fontListener);
  }

  public void reInit() {
    // Detached first because initFontComboBox attaches it again; this also keeps the model swap
    // from triggering fontInfoChanged.
    fontComboBox.removeItemListener(fontListener);
    initFontComboBox();
    if (!fontComboBox.getSelectedItem().equals(fontInfo.getName())) {
      fontInfoChanged();
    }
  }

  public FontInfo getFontInfo() {
    return fontInfo;
  }

///////////////////////////////////////////////////////////////////////////////
// ItemSelectable
///////////////////////////////////////////////////////////////////////////////

  public void addItemListener(ItemListener listener) {
    // A listener is registered at most once; new ones go to the front, so the most recently added
    // listener is notified first.
    if (!itemListenerList.contains(listener)) {
      itemListenerList.add(0, listener);
    }
  }

  public void removeItemListener(ItemListener listener) {
    itemListenerList.remove(listener);
  }


  public FontInfo[] getSelectedObjects() {
    return new FontInfo[]{fontInfo};
  }
}
