/*
 * Exports the member table to an Excel file and imports members from Excel or CSV files into a
 * member register. Export uses an anonymous ExcelFileGenerator that sets cell formatters and then
 * builds the sheet from the table. Import picks a file, reads and analyzes it into ImportData and
 * lets the country settings adjust it. It then shows SpaltenzuordnungDialog, whose result list
 * holds one target column per imported column. That list drives a bulk update: rows whose
 * association number matches an existing member update that member, and all other rows fill a new
 * Mitglied.
 */
package de.pelmetra.generation.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.ExcelFileGenerator;
import de.pelmetra.gui.MitgliederTable;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.util.generation.CSVImporter;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.ExcelImporter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;
import de.pelmetra.verwaltung.FreifeldTyp;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.MitgliedMetaAccess;
import de.pelmetra.verwaltung.MitgliedMetaAccess.AnredeColumn;
import de.pelmetra.verwaltung.MitgliedMetaAccess.FreiesFeldColumn;
import de.pelmetra.verwaltung.MitgliedMetaAccess.GradColumn;
import de.pelmetra.verwaltung.MitgliedMetaAccess.MitgliedMetaColumn;
import de.pelmetra.verwaltung.MitgliedMetaAccess.VerbandsNrColumn;
import de.pelmetra.verwaltung.MitgliedMetaAccess.ZusatzColumn;
import de.pelmetra.verwaltung.Mitgliederkartei;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileFilter;

public class MitgliederkarteiExcelPort {
	
	
	/**
	 * Formatters are registered before createSheetFromTable, so they take effect while the sheet
	 * is built; the file is written by the generator's createExcelFile.
	 */
	public static void createExcelFile(MitgliederTable mitgliederTable) {
		new ExcelFileGenerator(Players.MEMBER_LIST()) {

			@Override
			protected File generate() {
				setCellFormatter(Pair.class, new ExcelGenerator.CellFormatter() {
					@Override
					public Object format(Object value) {
						if (value instanceof Pair) {
							Object g = ((Pair<?,?>)value).first();
							if (g instanceof Geschlecht) {
								return ((Geschlecht)g).getNamenspraefix();
							}
						}
						return null;
					}
				});
				ExcelGenerator.CellFormatter rightAlignFormatter = new ExcelGenerator.CellFormatter("RightAlignStyle");
				setCellFormatter(9, rightAlignFormatter);
				// Free fields are taken to start at column 16, in the iteration order of
				// getFreieFelder. The counter advances for every field, so positions stay aligned.
				// Example: with free fields [STRING, DIGITS], only column 17 is right-aligned.
				int i=16;
				for (FreifeldTyp typ : mitgliederTable.getKartei().getFreieFelder().values()) {
					if (FreifeldTyp.DIGITS==typ) {
						setCellFormatter(i, rightAlignFormatter);
					}
					i++;
				}
				
				createSheetFromTable(mitgliederTable);
				
				// The target is the member-list name plus the suffix of the chosen Excel format,
				// inside the Verwaltung directory.
				return new File(PelmeTra.getVerwaltungDir(), Players.MEMBER_LIST()+getExcelFormat().getFileSuffix());
			}
		}.createExcelFile();
	}

	
	
	public static void importExcelFile(Mitgliederkartei kartei) {
		File file = chooseImportFile();
		// A cancelled file dialog ends the import without changes.
		if (file==null) return;
		
		// Only files that ExcelImporter recognizes are read as Excel; anything else, including
		// .csv, is parsed as semicolon-separated text.
		AbstractImporter reader = 
				(ExcelImporter.isExcelFile(file) ? new ExcelImporter(file) : new CSVImporter(file, ";"));
		// The returned flag says whether this call switched the busy state on; only then do later
		// calls reset it to idle.
		boolean busy = ApplicationFrame.showBusy();
		try {
			String[][] stringData = reader.read();
			// A null read counts as an empty file; the finally block still restores the idle
			// state.
			if (stringData==null) {
				PelmeTra.showError(Data.EMPTY_FILE());
				return;
			}
			AbstractImporter.ImportData importData = reader.analyze(stringData);
			
			// The country settings may rewrite the analyzed data before the user maps the columns.
			PelmeTra.getLaendereinstellung().adaptMitgliederkarteiImport(importData);
			
			// Switched back to idle so the user can work with the mapping dialog.
			if (busy) ApplicationFrame.showIdle();

			SpaltenzuordnungDialog dialog = new SpaltenzuordnungDialog(importData, kartei);
			// The dialog's constructor shows it, and the result is read right after construction.
			// An empty list means it was cancelled, validation failed, or there were no columns.
			final java.util.List<MitgliedMetaColumn> cols = dialog.result;
			if (!cols.isEmpty()) {
				ApplicationFrame.showBusy();
				kartei.executeBulk(new Runnable() {
					public void run() {
						// Spalte des optionalen Schlüssels Verbandsnummer ermitteln
						MitgliedMetaColumn verbandsNrCol = new VerbandsNrColumn();
						// accept rejects duplicate columns, so the association number can occur at
						// most once; -1 means it was not mapped.
						int verbandsNrIndex = -1;
						for (int i=0; i<cols.size(); i++) {
						MitgliedMetaColumn mmc = cols.get(i);
							if (verbandsNrCol.equals(mmc)) verbandsNrIndex = i;
						}
						for (Object[] row : importData.data) {
							Mitglied m = null;
							// A row with a non-null association number that matches a member
							// updates that member; otherwise a new Mitglied for this register
							// receives the values.
							if (verbandsNrIndex>=0 && row[verbandsNrIndex]!=null) {
								m = kartei.getMitgliedByVerbandsnummer(row[verbandsNrIndex].toString());
							}
							if (m==null) m = new Mitglied(kartei);
							
							for (int j=0; j<cols.size(); j++) {
								MitgliedMetaColumn col = cols.get(j);
								// Null entries are columns marked as not to be imported. row[j] is
								// indexed by the column's position, so each row must have at least
								// cols.size() cells.
								if (col!=null) col.set(m, row[j]);
							}
						}
					}
				});
				if (busy) ApplicationFrame.showIdle();
			}
		} catch (Exception e) {
			// Any failure in reading, analyzing, mapping or the bulk update is reported as a file
			// processing error.
			PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), e);
		} finally {
			if (busy) ApplicationFrame.showIdle();
		}
	}
	
	private static File chooseImportFile() {
		JFileChooser chooser = new JFileChooser(PelmeTra.getVerwaltungDir());
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Directories are accepted so the user can navigate. Names ending in .xls, .xlsx or .csv
		// are accepted in any letter case.
		FileFilter fileFilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()
						|| file.getName().toLowerCase().endsWith(".xls")
						|| file.getName().toLowerCase().endsWith(".xlsx")
						|| file.getName().toLowerCase().endsWith(".csv")) return true;
				return false;
			}

			@Override
			public String getDescription() {
				return "Excel-"+Terms.FILE();
			}
		};
		chooser.setFileFilter(fileFilter);
		
		// Closing or cancelling the chooser returns null.
		if (chooser.showOpenDialog(ApplicationFrame.getActiveFrame())==JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		} else {
			return null;
		}
	}
	
	/**
	 * Shows one row per imported column with its header, its detected data type and a combo box of
	 * possible target fields, and fills result when OK is accepted.
	 */
	static class SpaltenzuordnungDialog extends CenteredDialog {

		/**
		 * These labels mark the choices "skip" and "create new free field"; accept recognizes them
		 * by string equality.
		 */
		private static final String NICHT_IMPORTIEREN = "- "+Data.NO_IMPORT()+" -";
		private static final String NEUES_FELD = "- "+Data.NEW_FIELD()+" -";
		
		private final Mitgliederkartei kartei;
		private final AbstractImporter.ImportData importData;
		/**
		 * Index-aligned with importData.header, with null for skipped columns; filled only by
		 * accept.
		 */
		private final java.util.List<MitgliedMetaAccess.MitgliedMetaColumn> result = new ArrayList<MitgliedMetaAccess.MitgliedMetaColumn>();
		/**
		 * One combo box per header, in header order; both accept and the renderer's warnings use
		 * this list.
		 */
		final java.util.List<JComboBox<?>> zuordnungen = new ArrayList<JComboBox<?>>();
		/**
		 * Simplified names of all existing columns. They decide whether a new field is offered and
		 * allow matching by name.
		 */
		private final Set<String> vorhandeneFeldnamenSimplifiziert = new HashSet<String>();
		/**
		 * The selected item is flagged when the same column is chosen in at least two boxes. A
		 * list entry is flagged when any box, including the current one, already selects it.
		 */
		private final ListCellRenderer<Object> renderer = new WarningBorderListCellRenderer() {
			@Override
			protected boolean shouldWarnForSelectedItem(Object value) {
				if (value instanceof MitgliedMetaAccess.MitgliedMetaColumn) {
					boolean found = false;
					for (JComboBox<?> cb : zuordnungen) {
						if (value.equals(cb.getSelectedItem())) {
							if (found) return true;
							found = true;
						}
					}
					return false;
				} else return false;
			}

			@Override
			protected boolean shouldWarnForSelectableItem(Object value) {
				if (value instanceof MitgliedMetaAccess.MitgliedMetaColumn) {
					for (JComboBox<?> cb : zuordnungen) {
						if (value.equals(cb.getSelectedItem())) return true;
					}
					return false;
				} else return false;
			}
		};
		
		
		public SpaltenzuordnungDialog(AbstractImporter.ImportData importData, Mitgliederkartei kartei) {
			this.kartei = kartei;
			this.importData = importData;
			
			// Maps each detected data type to the compatible target columns. Example: DIGITS data
			// can go to STRING, DIGITS or DECIMAL free fields, and BOOLEAN data to STRING or
			// BOOLEAN fields. Anrede, Grad and Zusatz accept only STRING data; other
			// non-free-field columns are never offered.
			EnumMap<AbstractImporter.DataType,List<MitgliedMetaAccess.MitgliedMetaColumn>> vorschlag = new EnumMap<AbstractImporter.DataType, List<MitgliedMetaAccess.MitgliedMetaColumn>>(AbstractImporter.DataType.class);
			for (AbstractImporter.DataType typ : AbstractImporter.DataType.values()) {
				vorschlag.put(typ, new ArrayList<MitgliedMetaAccess.MitgliedMetaColumn>());
			}
			// Header-to-column mapping from the country settings, used only to preselect among
			// compatible columns.
			Map<String,MitgliedMetaAccess.MitgliedMetaColumn> zuordnung = PelmeTra.getLaendereinstellung().getMitgliederkarteiImportZuordnung();
			
			// Vorschläge für Import erzeugen
			MitgliedMetaAccess mma = new MitgliedMetaAccess(kartei);
			for (MitgliedMetaColumn col : mma.getColumns()) {
				vorhandeneFeldnamenSimplifiziert.add(simplify(col.getName()));
				if (col.getTyp() instanceof FreifeldTyp) {
					FreifeldTyp typ = (FreifeldTyp)col.getTyp();
					switch (typ) {
					case STRING:
						vorschlag.get(AbstractImporter.DataType.STRING).add(col);
						vorschlag.get(AbstractImporter.DataType.DIGITS).add(col);
						vorschlag.get(AbstractImporter.DataType.DECIMAL).add(col);
						vorschlag.get(AbstractImporter.DataType.INTEGER).add(col);
						vorschlag.get(AbstractImporter.DataType.DATE).add(col);
						vorschlag.get(AbstractImporter.DataType.BOOLEAN).add(col);
						break;
					case DIGITS:
					case DECIMAL:
						vorschlag.get(AbstractImporter.DataType.DIGITS).add(col);
						vorschlag.get(AbstractImporter.DataType.DECIMAL).add(col);
						vorschlag.get(AbstractImporter.DataType.INTEGER).add(col);
						vorschlag.get(AbstractImporter.DataType.DATE).add(col);
						break;
					case DATE:
						vorschlag.get(AbstractImporter.DataType.DATE).add(col);
						break;
					case BOOLEAN:
						vorschlag.get(AbstractImporter.DataType.BOOLEAN).add(col);
						break;
					}
				} else if (col instanceof AnredeColumn || col instanceof GradColumn || col instanceof ZusatzColumn) {
					vorschlag.get(AbstractImporter.DataType.STRING).add(col);
				}
			}
			
			
			setTitle("Excel-"+Data.IMPORT()+" - "+Data.COLUMN_MAPPING());
			setAutoResizing(true);
			
			setLayout(new BorderLayout());
			
			JPanel titelPanel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = 0;
			c.gridx = 0;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 5, 5, 10);

			JLabel label = new JLabel(Data.IMPORTED_DATA());
			Font boldFont = label.getFont().deriveFont(Font.BOLD);
			label.setFont(boldFont);
			label.setForeground(Color.BLUE);
			titelPanel.add(label, c);
			// Shared column widths, each the widest label plus insets, keep the title row aligned
			// with the rows below.
			int[] minWidth = new int[2];
			minWidth[0] = label.getPreferredSize().width + c.insets.left + c.insets.right;
			c.gridx++;

			label = new JLabel(Data.DATA_TYPE());
			label.setForeground(Color.BLUE);
			titelPanel.add(label, c);
			minWidth[1] = label.getPreferredSize().width + c.insets.left + c.insets.right;
			c.gridx++;

			c.weightx = 1; // spread remaining horizontal space to this column
			label = new JLabel(Data.SAVE_IN_FIELD());
			label.setFont(boldFont);
			label.setForeground(Color.BLUE);
			titelPanel.add(label, c);
			c.weightx = 0;

			add(titelPanel, BorderLayout.NORTH);
			

			
			JPanel panel = new JPanel(new GridBagLayout());
			c.gridy = 0;
			for (int i=0; i<importData.header.length; i++) {
				String header = importData.header[i];
				AbstractImporter.DataType type = importData.types[i];
				
				c.gridx = 0;
				label = new JLabel(header);
				label.setFont(boldFont);
				panel.add(label, c);
				minWidth[0] = Math.max(minWidth[0], label.getPreferredSize().width + c.insets.left + c.insets.right);

				c.gridx++;
				label = new JLabel(type.toString());
				panel.add(label, c);
				minWidth[1] = Math.max(minWidth[1], label.getPreferredSize().width + c.insets.left + c.insets.right);
				
				List<Object> moeglicheFelder = new ArrayList<Object>();
				moeglicheFelder.add(NICHT_IMPORTIEREN);
				moeglicheFelder.addAll(vorschlag.get(type));
				// A new field is offered only when the header's simplified form matches no
				// existing column name.
				if (!vorhandeneFeldnamenSimplifiziert.contains(simplify(header))) {
					moeglicheFelder.add(NEUES_FELD);
				}
				JComboBox<Object> cb = new JComboBox<Object>(moeglicheFelder.toArray());
				MitgliedMetaColumn zuordnungCol = zuordnung.get(header);
				String simplifiedHeader = simplify(header);
				boolean found = false;
				// Preselects the first compatible column that equals the configured mapping or has
				// the same simplified name.
				for (MitgliedMetaColumn col : vorschlag.get(type)) {
					if (col.equals(zuordnungCol) || simplify(col.getName()).equals(simplifiedHeader)) {
						cb.setSelectedItem(col);
						found = true;
						break;
					}
				}
				// Without a match, the last entry is chosen; that is the new-field option when it
				// is offered. If the last entry is a column, the box falls back to skipping.
				// Example: a header that matches an existing name but has an incompatible type
				// ends up set to skip.
				if (!found) {
					cb.setSelectedIndex(moeglicheFelder.size()-1);
					if (cb.getSelectedItem() instanceof MitgliedMetaAccess.MitgliedMetaColumn) {
						cb.setSelectedIndex(0);
					}
				}
				
				cb.setRenderer(renderer);
				cb.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						// Repaints the whole dialog so the duplicate warnings in every box update
						// together.
						repaint();
					}
				});
				c.gridx++;
				panel.add(cb, c);
				zuordnungen.add(cb);
				
				c.gridy++;
			}
			((GridBagLayout)titelPanel.getLayout()).columnWidths = minWidth;
			((GridBagLayout)panel.getLayout()).columnWidths = minWidth;
			
			add(Utilities.createScrollPane(panel), BorderLayout.CENTER);

			
			ButtonPanel buttonPanel = new ButtonPanel();
			JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					SpaltenzuordnungDialog.this.accept();
				}
			});
			buttonPanel.add(okButton);
			JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Closes without filling result, so the caller sees an empty list and imports
					// nothing.
					dispose();
				}
			});
			buttonPanel.add(cancelButton);
			add(buttonPanel, BorderLayout.SOUTH);
			
			
			
			showCentered();
		}
		
		/**
		 * Lowercases the text, converts umlauts and keeps letters only. Example: "Verbands-Nr."
		 * becomes "verbandsnr", and "Feld 1" and "Feld 2" both become "feld".
		 */
		private String simplify(String s) {
			StringBuilder sb = new StringBuilder();
			for (char c : Utilities.convertUmlaute(s.toLowerCase()).toCharArray()) {
				if (Character.isLetter(c)) sb.append(c);
			}
			return sb.toString();
		}

		/**
		 * The first pass stops at the first duplicate column, clears result and returns without
		 * disposing, so the user can correct the mapping. New free fields are created only after
		 * every box has passed this check.
		 */
		final void accept() {
			for (JComboBox<?> cb : zuordnungen) {
				Object obj = cb.getSelectedItem();
				if (obj instanceof MitgliedMetaAccess.MitgliedMetaColumn) {
					if (result.contains(obj)) {
						PelmeTra.showError(Data.FIELD_MULTIPLE_MAPPED());
						result.clear();
						return;
					}
					result.add((MitgliedMetaColumn)obj);
				} else {
					// Both the skip and the new-field labels store null here; new-field entries
					// are replaced in the second pass.
					result.add(null);
				}
			}
			
			for (int i=0; i<zuordnungen.size(); i++) {
				if (NEUES_FELD.equals(zuordnungen.get(i).getSelectedItem())) {
					String feldname = importData.header[i];
					FreifeldTyp freifeldTyp = getFreifeldTyp(importData.types[i]);
					kartei.addFreiesFeld(feldname, freifeldTyp);
					result.set(i, new FreiesFeldColumn(feldname, freifeldTyp));
				}
			}
			
			dispose();
		}
		
		/**
		 * Converts a detected data type to a free-field type. INTEGER becomes DECIMAL, and STRING
		 * and any unlisted type become STRING.
		 */
		private FreifeldTyp getFreifeldTyp(AbstractImporter.DataType typ) {
			switch (typ) {
			case DATE:
				return FreifeldTyp.DATE;
			case DECIMAL:
			case INTEGER:
				return FreifeldTyp.DECIMAL;
			case DIGITS:
				return FreifeldTyp.DIGITS;
			case BOOLEAN:
				return FreifeldTyp.BOOLEAN;
			case STRING:
			default:
				return FreifeldTyp.STRING;
			}
		}
	}

}
