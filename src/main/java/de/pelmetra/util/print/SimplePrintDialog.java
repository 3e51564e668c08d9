/*
 * Builds and shows a dialog for choosing one of the installed print services and a copy count, all
 * inside the constructor. The combo box lists the services in the same order as the printServices
 * array, so a selected index maps straight back to a service. OK sets that service on the printer
 * job and writes a Copies attribute into the caller's attribute set. Cancel only closes the
 * dialog. getResult reports whether OK got through, and it stays false on every other path.
 */
package de.pelmetra.util.print;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Arrays;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrinterName;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Simple print dialog for choosing the printer and the number of copies.
 */
public class SimplePrintDialog extends CenteredDialog {
    private PrinterJob pJob;
    private PrintRequestAttributeSet attrSet;
    private PrintService[] printServices;
    private JComboBox<String> pscb;
    private IntSpinner copies;

    /** Whether "OK" was pressed. */
    private boolean result;

    /**
     * @param pJob
     * The printer job to print on.
     * @param attrSet
     * Attribute set to override.
     */
    public SimplePrintDialog(PrinterJob pJob,
            PrintRequestAttributeSet attrSet) {
        super();
        this.pJob = pJob;
        this.attrSet = attrSet;

        // With no print services the constructor returns before the dialog is built or shown, so
        // result stays false and the caller treats it as a cancel.
        printServices = PrinterJob.lookupPrintServices();
        if (printServices.length == 0) {
            ApplicationFrame.showError(Util.NO_PRINTER_INSTALLED());
            return;
        }
        String[] psNames = new String[printServices.length];
        for (int i = 0; i < psNames.length; i++) {
            PrinterName printerName = printServices[i]
                    .getAttribute(PrinterName.class);
            // The PrinterName attribute is shown when the service has one; otherwise the service's
            // own name is used.
            psNames[i] =
                    (printerName != null) ? printerName.getValue()
                            : printServices[i].getName();
        }
        pscb = new JComboBox<String>(psNames);
        PrintService ps = pJob.getPrintService();
        // indexOf compares with equals. If the job's current service is not in the list, the combo
        // keeps its default first entry.
        int index = Arrays.asList(printServices).indexOf(ps);
        if (index >= 0) {
            pscb.setSelectedIndex(index);
        }

        setTitle(Basic.PRINT());

        setLayout(new BorderLayout());

        if (!Utilities.isEmptyString(pJob.getJobName())) {
            JLabel header = new JLabel(pJob.getJobName());
            header.setFont(header.getFont().deriveFont(Font.BOLD));
            header.setHorizontalAlignment(SwingConstants.CENTER);
            add(header, BorderLayout.NORTH);
        }

        copies = new IntSpinner(1, 1, 999);
        // A Copies value already in the attribute set overrides the spinner's start value of 1.
        Attribute copyAttr = attrSet.get(Copies.class);
        if (copyAttr != null) {
            copies.setValue(((Copies) copyAttr).getValue());
        }

        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;

        c.gridy = 0;
        c.gridx = 0;
        mainPanel.add(new JLabel(Util.PRINTER()), c);
        ++c.gridx;
        mainPanel.add(pscb, c);

        ++c.gridy;
        c.gridx = 0;
        mainPanel.add(new JLabel(Util.COPIES()), c);
        ++c.gridx;
        mainPanel.add(copies, c);

        add(mainPanel, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();

        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                SimplePrintDialog.this.accept();
            }
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonPanel.add(cancelButton);

        add(buttonPanel, BorderLayout.SOUTH);

        getRootPane().setDefaultButton(okButton);

        showCentered();
    }

    private void accept() {
        // This index lookup is valid only because psNames was filled in the same order as
        // printServices.
        PrintService ps = printServices[pscb.getSelectedIndex()];

        // The service is only replaced when it differs. If setting it fails, an error is shown and
        // the method returns early, so the dialog stays open and result stays false.
        if (!ps.equals(pJob.getPrintService())) {
            try {
                pJob.setPrintService(ps);
            } catch (PrinterException e) {
                ApplicationFrame.showError(Util.PRINT_CONFIGURATION_ERROR(), e);
                return;
            }
        }
        // Copies goes into the caller's attribute set rather than onto the job.
        // PrintUtilities.getPrinterJob reads it back to call setCopies.
        attrSet.add(new Copies(copies.value()));

        // result must be set before dispose so the caller sees true once the dialog closes.
        result = true;
        dispose();
    }

    /**
     * @return Whether "OK" was pressed.
     */
    public boolean getResult() {
        return result;
    }
}
