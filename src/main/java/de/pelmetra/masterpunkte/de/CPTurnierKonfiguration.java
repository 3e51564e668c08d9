/*
 * A panel for choosing a tournament's club-point category, as a value combo box and a factor combo
 * box, plus a flag for a final after qualification. initFrom copies a CPTurnier's settings into
 * the widgets and resets them to the defaults for any other tournament type. adapt writes the
 * widgets back only into a CPTurnier, and the value box stays hidden while the factor is OHNE.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.MPTurnierKonfiguration;
import de.pelmetra.turnier.Turnier;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Diese Klasse bietet Möglichkeiten zur Konfiguration des Clubpunktsystems.
 */
public class CPTurnierKonfiguration extends JPanel implements MPTurnierKonfiguration {

    private final JComboBox<Clubpunkte.Wertigkeit> cpWertigkeitComboBox;
    private final JComboBox<Clubpunkte.Faktor> cpComboBox;
    private final JCheckBox cpFinalturnier;

    public CPTurnierKonfiguration() {
        setLayout(new BorderLayout());
        setBorder(null);
        JPanel panel = new JPanel(new FlowLayout());
        panel.setBorder(null);
        cpWertigkeitComboBox = new JComboBox<>(Clubpunkte.Wertigkeit.values());
        cpComboBox = new JComboBox<>(Clubpunkte.Faktor.values());
        // The value combo box is hidden only while no club points are given; adapt still reads its
        // selection while it is hidden.
        cpComboBox.addItemListener(e -> cpWertigkeitComboBox.setVisible(
                Clubpunkte.Faktor.OHNE != cpComboBox.getSelectedItem()));
        panel.add(cpWertigkeitComboBox);
        panel.add(cpComboBox);
        add(panel, BorderLayout.NORTH);
        cpFinalturnier = new JCheckBox("Finale nach Qualifikation");
        cpFinalturnier.setToolTipText(
                "<html>Die Beschränkung nach §8 MPO, nach der höchstens die Hälfte<br>"
                        + "der Teilnehmer einer Klasse CP erhält, gilt nur für Turniere mit<br>"
                        + "Klasseneinteilung ab Turnierbeginn.<p>"
                        + "Setzen Sie daher dieses Häkchen, wenn eine Qualifikation oder<br>"
                        + "Ausscheidung vorausging. Passen Sie erforderlichenfalls in den<br>"
                        + "Grunddaten der Gruppe die Tischzahl zur CP-Berechung an.</html>");
        add(cpFinalturnier, BorderLayout.SOUTH);
        // Runs after the listener is registered, so selecting the default factor also updates the
        // value box's visibility.
        setTurnierkategorie(null);
    }

    @Override
    public void initFrom(MPTurnier mpTurnier) {
        if (mpTurnier instanceof CPTurnier) {
            CPTurnier cpTurnier = (CPTurnier) mpTurnier;
            setTurnierkategorie(cpTurnier.getTurnierkategorie());
            cpFinalturnier.setSelected(cpTurnier.isFinalturnier());
        } else {
            // Any other tournament type gets the default category with the flag cleared.
            setTurnierkategorie(null);
            cpFinalturnier.setSelected(false);
        }
    }

    /**
     * Übernimm die Einstellungen der Benutzeroberfläche im Master-Punkte-Turnier.
     * Ändere die Kategorie nur, wenn sie im gewählten Turnier zugelassen ist.
     * Setze zusätzlich eine Markierung, welche die Beschränkung auf die Hälfte
     * der Meldungen aufhebt.
     */
    @Override
    public void adapt(MPTurnier mpTurnier) {
        if (mpTurnier instanceof CPTurnier) {
            // The value is read even when its combo box is hidden, so an OHNE category still
            // carries one.
            Clubpunkte.Wertigkeit wertigkeit = (Clubpunkte.Wertigkeit) cpWertigkeitComboBox.getSelectedItem();
            Clubpunkte.Faktor faktor = (Clubpunkte.Faktor) cpComboBox.getSelectedItem();
            Clubpunkte.Kategorie kategorie = new Clubpunkte.Kategorie(wertigkeit, faktor);
            CPTurnier cpTurnier = (CPTurnier) mpTurnier;
            Turnier turnier = mpTurnier.getTurnier();
            // If the rules reject the category, the tournament keeps its old one without notice,
            // while the final flag below is still written.
            if (turnier.getReglement().checkTurnierkategorie(turnier, kategorie)) {
                cpTurnier.setTurnierkategorie(kategorie);
            }
            cpTurnier.setFinalturnier(cpFinalturnier.isSelected());
        }
    }

    /**
     * Stelle den ComboBox-Eintrag für das Turnier ein.
     * 
     * @param kategorie die Turnierkategorie
     */
    private void setTurnierkategorie(Clubpunkte.Kategorie kategorie) {
        if (kategorie == null) {
            // Null falls back to the system's default of bronze with the simple factor.
            kategorie = new CPSystem().getDefaultKategorie();
        }
        cpWertigkeitComboBox.setSelectedItem(kategorie.getWertigkeit());
        cpComboBox.setSelectedItem(kategorie.getFaktor());
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

}
