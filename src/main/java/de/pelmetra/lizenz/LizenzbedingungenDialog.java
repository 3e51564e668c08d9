/*
 * Builds and immediately shows a centred dialog with the licence terms. The constructor picks the
 * terms file for the current language, falling back to the German one, and reads it into htmlText.
 * It then lays out a header, an HTML view of the text and OK/print buttons, and finally calls
 * showCentered. readFile must run before the editor pane is created, because both the pane and the
 * print action use htmlText. Printing works on a changed copy of that text, so the on-screen view
 * stays as read.
 */
package de.pelmetra.lizenz;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.IconManager;
import de.pelmetra.i18n.Licence;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LizenzbedingungenDialog  extends CenteredDialog
{
  /**
   * Terms file that is actually read; set once in the constructor after the existence check.
   */
  private File vertragsFile;
  /**
   * HTML of the terms as read from vertragsFile; shown in the pane and used as the source for
   * printing.
   */
  private String htmlText;


  public LizenzbedingungenDialog()
  {
    setLayout(new BorderLayout());

    setTitle("PelmeTra - " + Licence.TERMS_OF_LICENCE());

    // Vertragsdatei bestimmen
    vertragsFile = new File(PelmeTra.getProgDir(), Licence.TERMS_OF_LICENCE_FILE_NAME());
    // When no file exists under the current locale's file name, the German file name is used
    // instead; that file is not checked again before reading.
    if (!vertragsFile.exists())
      vertragsFile = new File(PelmeTra.getProgDir(), Licence.TERMS_OF_LICENCE_FILE_NAME(Locale.GERMANY));

    // Vertragsdatei einlesen
    readFile();

    // Kopf erstellen
    JLabel headerLabel = new JLabel("<html><h2>" + Licence.TERMS_OF_LICENCE_READ_CAREFULLY() + "</h2>"
                                    + Licence.TERMS_OF_LICENCE_ACCEPT_BY_USE() + "</html>");

    JPanel headerPanel = new JPanel();
    Icon r7Icon = IconManager.getImageIcon("PelmeTra-big.png");
    JLabel r7IconLabel = new JLabel(r7Icon);
    headerPanel.setOpaque(false);
    headerPanel.add(r7IconLabel);
    headerPanel.add(Box.createHorizontalGlue());
    headerPanel.add(headerLabel);
    headerPanel.add(Box.createHorizontalGlue());
    add(headerPanel, BorderLayout.NORTH);
    
    // Knöpfe erzeugen
    ButtonPanel buttonPanel = new ButtonPanel();

    AbstractAction okAction = new AbstractAction(Basic.OK())
                              {
                                @Override
                                public void actionPerformed(ActionEvent e)
                                {
                                  dispose();
                                }
                              };

    AbstractAction printAction = new AbstractAction(Basic.PRINT())
                                 {
                                   @Override
                                   public void actionPerformed(ActionEvent e)
                                   {
                                     drucken();
                                   }
                                 };
  
    JButton okButton = new JButton(okAction);
    JButton printButton = new JButton(printAction);
    
    buttonPanel.add(okButton);
    buttonPanel.add(printButton);
    add(buttonPanel, BorderLayout.SOUTH);

    // Vertragstext anzeigen

    JEditorPane pane = new JEditorPane("text/html", htmlText);
    // Puts the caret at the start so the scroll pane opens at the beginning of the text.
    pane.setCaretPosition(0);
    pane.setEditable(false);
    pane.setFocusable(false);

    // Bildschirmgröße ermitteln (abzüglich Rand für Scrollleiste und fürs Fenster)
    Dimension dim = Utilities.getMaxDialogSize();
    // The scroll pane height fills the maximum dialog height minus header, buttons, window insets
    // and a 50-pixel margin, e.g. 900 − 80 − 40 − 38 − 50 = 692 pixels; the width is fixed at 640.
    int height = dim.height - headerPanel.getPreferredSize().height - buttonPanel.getPreferredSize().height
                 - getInsets().top - getInsets().bottom - 50;

    JScrollPane scrollPane = Utilities.createScrollPane(pane, 640, height);
    add(scrollPane, BorderLayout.CENTER);
    this.showCentered();
  }


  private void readFile()
  {
    try
    {
      // Decodes the file as ISO-8859-1 and keeps only as many characters as the single read call
      // delivered into the 12000-character buffer.
      try(BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(vertragsFile), "ISO-8859-1")))
      {
      char[] buffer = new char[12000];
      int len = reader.read(buffer);
      char[] htmlBuffer = new char[len];
      System.arraycopy(buffer, 0, htmlBuffer, 0, len);
      htmlText = new String(htmlBuffer);
      }
    }
    catch(IOException e)
    {
      // On a read error the user is shown the message and the dialog is disposed.
      PelmeTra.showError(Licence.TERMS_OF_LICENCE_ERROR(), e);
      dispose();
    }
  }


  private void drucken()
  {
    PrinterJob job = PelmeTraUtilities.getPrinterJob(Licence.TERMS_OF_LICENCE());

    // Adds the goodbreak attribute to h3 opening tags in the print copy only; the pattern matches
    // only the exact tag <h3> without attributes.
    String printHtmlText = htmlText.replaceAll("\\<h3\\>", "<h3 goodbreak>");

    // A null job means no printer job was obtained, and nothing is printed.
    if (job != null)
      PrintUtilities.print(new HTMLPrintable(printHtmlText), job);
  }
}
