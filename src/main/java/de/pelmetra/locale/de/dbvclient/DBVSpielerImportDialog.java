/*
 * Collects a club number, DBV number and password, then fetches that club's member list from the
 * DBV service and turns each member into a Spieler. The constructor builds the form, prefills both
 * numbers from DE_Preferences, picks the field to focus and shows itself through showCentered. The
 * import button validates the input, saves the numbers back to preferences and calls
 * importSpieler, keeping its list in result before disposing. importSpieler passes the login
 * through static DBVClient fields, holds the DBVClient.class lock while connected, and clears the
 * login and closes the connection afterwards; getImportSpieler then hands result to callers.
 */
package de.pelmetra.locale.de.dbvclient;

import de.bridge_verband.ConnectionManager;
import de.bridge_verband.DBVClient;
import de.bridge_verband.DBVPermissionException;
import de.bridge_verband.MinClub;
import de.pelmetra.PelmeTra;
import de.pelmetra.locale.de.Verbandskartei_DE;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerParser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DBVSpielerImportDialog extends CenteredDialog
{
   private final IntegerField clubNrField, dbvNrField;

   /**
    * Read-only display of the club name that DBVClient.get finds for the entered number; it shows
    * an empty text when the number is missing or unknown.
    */
   private final JTextField clubField = new JTextField(32);

   private final JPasswordField passwordField;

   private final JButton importButton;

   /**
    * Assigned only after importSpieler returns normally, so it stays null if the dialog is closed
    * or every import attempt fails.
    */
   private Collection<Spieler> result;

   public DBVSpielerImportDialog()
   {
      super("DBV-Spieler-Import");

      clubField.setEditable(false);
      clubField.setFocusable(false);

      clubNrField = new IntegerField(5);
      clubNrField.setMinimumSize(clubNrField.getPreferredSize());
      // The club name is recomputed on every document change, so typing, setValue from the
      // selection dialog and the setText prefill below all refresh clubField the same way.
      clubNrField.getDocument().addDocumentListener(new DocumentListener() {
         public void insertUpdate(DocumentEvent e) { adaptClubField(); }
         public void removeUpdate(DocumentEvent e) { adaptClubField(); }
         public void changedUpdate(DocumentEvent e) { adaptClubField(); }

         private void adaptClubField()
         {
            Integer clubNr = clubNrField.getValue();
            DBVClub dbvClub = (clubNr != null) ? DBVClub.get(clubNr) : null;
            clubField.setText((dbvClub != null) ? dbvClub.getName() : "");
         }
      });
      // The prefill comes after the listener is registered so that a stored club number shows its
      // club name right away.
      clubNrField.setText(DE_Preferences.getImportClubnummer());
      clubNrField.selectAll();

      dbvNrField = new IntegerField(6);
      dbvNrField.setNonNegative(true);
      dbvNrField.setMinimumSize(dbvNrField.getPreferredSize());

      passwordField = new JPasswordField();
      passwordField.setEchoChar('*');

      dbvNrField.setText(DE_Preferences.getDBVNummer());
      dbvNrField.selectAll();

      JButton closeButton = new JButton(new AbstractAction(Basic.CLOSE()) {
         public void actionPerformed(ActionEvent e) { dispose(); }
      });
      
      JButton clubAuswahlButton = new JButton(new AbstractAction("Club-Nr.:") {
         public void actionPerformed(ActionEvent e) {
            // The selection dialog is preselected with the current number; a null result (nothing
            // chosen) leaves the field unchanged.
            DBVClub club = DBVClubDialog.selectDBVClub(clubNrField.getValue());
            if (club != null)
               clubNrField.setValue(club.getNr());
         }
      });

      importButton = new JButton(new AbstractAction("Spieler importieren") {
         public void actionPerformed(ActionEvent e)
         {
            if (checkInput())
            {
               setLoginPreferences();
               try {
                  // dispose runs only when the import succeeds; each catch shows an error and
                  // leaves the dialog open so the user can correct the input and retry. The two
                  // specific exception types are caught before the general Exception so they get
                  // their own messages.
                  result = importSpieler(clubNrField.getValue(), dbvNrField.getText(), new String(passwordField.getPassword()));
                  dispose();
               }
               catch (DBVClient.DBVWrongLoginException ex) {
                  PelmeTra.showError("DBV-Login ist fehlgeschlagen.", ex);
               }
               catch (DBVPermissionException ex) {
                  PelmeTra.showError("Sie haben keine ausreichende DBV-Berechtigung.", ex);
               }
               catch (Exception ex) {
                  PelmeTra.showError("Fehler beim DBV-Spieler-Import", ex);
               }
            }
         }
      });


      setLayout(new BorderLayout());

      /* Main Panel */
      JPanel mainPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
         c.gridy = 0;
         c.gridx = 0;
         c.anchor = GridBagConstraints.EAST;
         c.fill = GridBagConstraints.NONE;
         c.insets = new Insets(2, 2, 2, 2);
      mainPanel.add(clubAuswahlButton, c); c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         c.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add(clubNrField, c); c.gridx++;
         c.gridwidth = GridBagConstraints.REMAINDER;
      mainPanel.add(clubField, c);
      
      c.gridy++;
      c.gridx = 0;
         c.gridwidth = 1;
         c.anchor = GridBagConstraints.EAST;
         c.fill = GridBagConstraints.NONE;
      mainPanel.add(new JLabel("DBV-Nr.: "), c); c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         c.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add(dbvNrField, c); c.gridx++;
         c.gridwidth = 1;
         c.anchor = GridBagConstraints.EAST;
         c.fill = GridBagConstraints.NONE;
      mainPanel.add(new JLabel("Passwort: "), c); c.gridx++;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.anchor = GridBagConstraints.WEST;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.weightx = 1;
      mainPanel.add(passwordField, c);

      add(mainPanel, BorderLayout.CENTER);

      /* Button Panel */
      ButtonPanel buttonPanel = new ButtonPanel();
      buttonPanel.add(closeButton);
      buttonPanel.add(importButton);
      add(buttonPanel, BorderLayout.SOUTH);

      // Focus goes to the first empty field in form order, falling back to the password. Example:
      // club number prefilled, DBV number empty, so dbvNrField gets the focus.
      JComponent firstFocusComponent = passwordField;
      if (clubNrField.getText().isEmpty())
         firstFocusComponent = clubNrField;
      else if (dbvNrField.getText().isEmpty())
         firstFocusComponent = dbvNrField;

      showCentered(firstFocusComponent);
   }

   /**
    * Checks the fields in form order and stops at the first problem, showing a message and
    * focusing that field. The club number must parse to a value (getValue not null), while the DBV
    * number and password are only checked for emptiness.
    */
   private boolean checkInput()
   {
      if (clubNrField.getValue() == null)
      {
         PelmeTra.showError("Bitte geben Sie die Clubnummer ein!");
         clubNrField.requestFocusInWindow();
         return false;
      }

      if (dbvNrField.getText().isEmpty())
      {
         PelmeTra.showError("Bitte geben Sie die DBV-Nummer ein!");
         dbvNrField.requestFocusInWindow();
         return false;
      }

      if (passwordField.getPassword().length == 0)
      {
         PelmeTra.showError("Bitte geben Sie Ihr Passwort ein!");
         passwordField.requestFocusInWindow();
         return false;
      }

      setLoginPreferences();

      return true;
   }

   /**
    * Only non-empty numbers are stored, so clearing a field never erases the saved value; the
    * password is never written to preferences.
    */
   private void setLoginPreferences()
   {
      String clubNr = clubNrField.getText();
      if (!clubNr.isEmpty())
         DE_Preferences.setImportClubnummer(clubNr);

      String dbvNr = dbvNrField.getText();
      if (!dbvNr.isEmpty())
         DE_Preferences.setDBVNummer(dbvNr);
   }

   private Collection<Spieler> importSpieler(int clubNr, String username, String password) throws Exception
   {
      // The login is handed over through static fields of DBVClient before the connection
      // properties are set up and connect is called.
      DBVClient.Username = username;
      DBVClient.Password = password;

      DBVTurnierUpload.initConnectionProperties();

      // Connecting, fetching and closing all happen while holding the lock on
      // DBVClient.class, so other code that locks the same class cannot use the shared
      // DBVClient connection at the same time.
      synchronized (DBVClient.class)
      {
         ConnectionManager cm = null;

         try
         {
            cm = DBVClient.connect();
            // The list is built inside the callable given to invokeAndWait; this method waits for
            // it and returns the list it produces as its own result.
            return ThreadUtilities.invokeAndWait(
                  () -> {
                     List<Spieler> spielerListe = new ArrayList<>();

                     for (MinClub.ClubMember m : DBVClient.getClubMembers(clubNr))
                     {
                        String dbvNr = m.getDBVNr();
                        // Members without a DBV number are skipped, so the returned list can be
                        // shorter than the member list.
                        if (!dbvNr.isEmpty())
                        {
                           Geschlecht spielerGeschlecht;
                           // Only the codes "f" and "m" map to a Geschlecht; any other value
                           // leaves it null, and it may still be set from the name further down.
                           switch (m.getSex())
                           {
                              case "f": spielerGeschlecht = Geschlecht.WEIBLICH; break;
                              case "m": spielerGeschlecht = Geschlecht.MAENNLICH; break;
                              default:
                                 spielerGeschlecht = null;
                           }
                           String middlename = m.getMiddlename();
                           // A middle name is put in front of the last name with one space:
                           // middlename "van" and lastname "Berg" give "van Berg", which
                           // splitZusatzNachname may then split again.
                           String nachname = (middlename == null || middlename.isEmpty())
                                 ? m.getLastname()
                                 : new StringJoiner(" ").add(middlename).add(m.getLastname()).toString();

                           String vorname = m.getFirstname();
                           String grad = Verbandskartei_DE.getGradKorr(m.getTitle());
                           MinClub minClub = m.getFirstClub();
                           // The club name comes from the member's first club, or "" when there is
                           // none.
                           String club = (minClub != null) ? minClub.Name : "";

                           String zusatz;
                           boolean zusatzIstAnrede;

                           // When the split finds a ZUSATZ, its NACHNAME part replaces the
                           // combined name; with no ZUSATZ the combined name is kept and zusatz
                           // stays null.
                           Map<SpielerParser.Key, String> nameZusatzMap = SpielerParser.splitZusatzNachname(nachname);
                           zusatz = nameZusatzMap.get(SpielerParser.Key.ZUSATZ);
                           if (zusatz != null)
                           {
                              // zusatzIstAnrede depends only on the first character being upper
                              // case.
                              zusatzIstAnrede = Character.isUpperCase(zusatz.charAt(0));
                              nachname = nameZusatzMap.get(SpielerParser.Key.NACHNAME);

                              // A gender code taken from the name is used only when the member
                              // data gave none. It is compared with each Geschlecht's getKuerzel,
                              // the first match wins, and with no match the value stays null.
                              if (spielerGeschlecht == null)
                              {
                                 String gesKuerzel = nameZusatzMap.get(SpielerParser.Key.GESCHLECHT);
                                 if (gesKuerzel != null)
                                    for (Geschlecht g : Geschlecht.values())
                                       if (gesKuerzel.equals(g.getKuerzel()))
                                       {
                                          spielerGeschlecht = g;
                                          break;
                                       }
                              }
                           }
                           else
                           {
                              zusatzIstAnrede = false;
                           }

                           // collectsCP from the member record becomes the mpSammler flag of the
                           // new Spieler.
                           boolean mpSammler = m.collectsCP();

                           Spieler spieler = new Spieler(null, nachname, vorname, grad, zusatz,
                                 zusatzIstAnrede, spielerGeschlecht, "", dbvNr, club, mpSammler, "", null);

                           spielerListe.add(spieler);
                        }
                     }

                     return spielerListe;
                  }
            );
         }
         finally
         {
            // The finally block clears the static login and closes the connection even when
            // fetching throws; cm is still null when connect itself failed, so there is nothing to
            // close then.
            DBVClient.Username = "";
            DBVClient.Password = "";

            if (cm != null)
               cm.closeConnSafely();
         }
      }
   }

   /**
    * Returns null unless an import finished successfully.
    */
   public Collection<Spieler> getImportSpieler()
   {
      return result;
   }
}
