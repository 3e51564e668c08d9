/*
 * A dialog for editing an ordered list of board ranges. Each range is shown as a row with a start
 * field and an end spinner. The constructor builds one row per range of the given sequence, and
 * anpassen lays the rows out together with remove, add, up and down buttons. Each of those buttons
 * changes the row list and then calls anpassen again. OK turns the rows, in their current order,
 * into a new Boardserienfolge held in result. Cancel only disposes the dialog, so getResult then
 * returns the sequence that was passed in.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class BoardserienfolgeDialog extends CenteredDialog {
	
	private JScrollPane scrollPane;
	private JPanel mainPanel;
	
	/**
	 * One pair per row, holding the start field and the end spinner. The list order is the order
	 * of the sequence, and the row buttons refer to rows by their position in this list.
	 */
	private final List<Pair<IntegerField, IntSpinner>> boardserien;
	
	private final Icon plusIcon = IconManager.getImageIcon("plus.png");
	private final Icon minusIcon = IconManager.getImageIcon("minus.png");
	private final Icon upIcon = IconManager.getImageIcon("sort-up.png");
	private final Icon downIcon = IconManager.getImageIcon("sort-down.png");
	
	/**
	 * Holds the sequence passed to the constructor until accept replaces it.
	 */
	private Boardserienfolge result;

	/**
	 * The minimum length of every range. It is also the lower bound and the step of each end
	 * spinner.
	 */
	private final int segSize;
	
	public BoardserienfolgeDialog(Boardserienfolge boardserienfolge, int segSize) {
		result = boardserienfolge;
		this.segSize = segSize;
		
		setTitle(Movements.BOARDSET_SEQUENCE());
		
		boardserien = new ArrayList<>();
		
		// Creates one row per range, in iteration order.
		for (IntegerRange range : boardserienfolge) {
			boardserien.add(createBoardserie(range));
		}
		
		setLayout(new BorderLayout());
		
		ButtonPanel buttonPanel = new ButtonPanel();
		
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(cancelButton);
		
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				BoardserienfolgeDialog.this.accept();
			}
		});
		buttonPanel.add(okButton);
		
		buttonPanel.add(cancelButton);
		
		add(buttonPanel, BorderLayout.SOUTH);
		
		anpassen();
		
		setAutoResizing(true);
		showCentered();
	}		
	
	/**
	 * Builds one row whose end spinner runs from segSize to 999 in steps of segSize. The two
	 * listeners keep each range at least segSize boards long. When the start field loses focus,
	 * the end is raised. When the end changes, the start is lowered. Example with segSize 4: start
	 * 10 and end 11 gives 11-10=1, which is less than 3, so the end becomes 13. That value passes
	 * the check, so the change listener fired by setValue leaves the start alone.
	 */
	private Pair<IntegerField, IntSpinner> createBoardserie(IntegerRange range) {
		IntegerField ab = new PositiveIntegerDefaultOneSelectAllOnEnterField(2);
		ab.setValue(range.first());
		
		IntSpinner bis = new IntSpinner(range.last(), segSize, 999);
		bis.setStepSize(segSize);
		
		ab.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(java.awt.event.FocusEvent e) {
				Integer abValue = ab.getValue();
				Integer bisValue = bis.getValue();
				
				if (abValue != null && bisValue != null && bisValue.intValue() - abValue.intValue() < segSize - 1) {
					bis.setValue(abValue.intValue() +segSize - 1);
				}
			}
		});
		
		bis.addChangeListener(e -> {
			Integer abValue = ab.getValue();
			Integer bisValue = bis.getValue();
			
			if (abValue != null && bisValue != null && bisValue.intValue() - abValue.intValue() < segSize - 1) {
				ab.setValue(bisValue.intValue() - segSize + 1);
			}
		});
		
		return new Pair<>(ab, bis);
	}

	/**
	 * Rebuilds the whole grid from scratch and swaps the old scroll pane for a new one. The
	 * buttons capture row indices at build time, so every change to the row list must be followed
	 * by this call. Otherwise the buttons would act on stale positions. Columns: start, dash, end,
	 * remove (only when there is more than one row), add, up (not on the first row), down (not on
	 * the last row).
	 */
	private void anpassen() {
		if (scrollPane != null) remove(scrollPane);
		
		mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
				
		c.insets = new Insets(5, 5, 5, 5);
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		
		for (Pair<IntegerField, IntSpinner> boardserie : boardserien) {
			// Captured by the button actions as the row's position at build time.
			int index = c.gridy;
			
			mainPanel.add(boardserie.first(), c);
			c.gridx++;
			mainPanel.add(new JLabel("-"), c);
			c.gridx++;
			mainPanel.add(boardserie.second(), c);
			c.gridx++;
			
			if (boardserien.size() > 1) {
				JButton button = new JButton(new AbstractAction("Remove") {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						entfernen(index);
					}
				});
				button.setText("");
				button.setIcon(minusIcon);
				
				mainPanel.add(button, c);
			}
			// Advanced even when no remove button was added, so that the add buttons line up in
			// one column.
			c.gridx++;
			
			JButton button = new JButton(new AbstractAction("Add") {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					hinzufuegen(index);
				}
			});
			button.setText("");
			button.setIcon(plusIcon);
			
			mainPanel.add(button, c);
			c.gridx++;
			
			if (c.gridy > 0) {
				JButton upButton = new JButton(new AbstractAction("Up") {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						up(index);
					}
				});
				upButton.setText("");
				upButton.setIcon(upIcon);
				mainPanel.add(upButton, c);
			}
			
			// Up and down get separate columns only when some row can have both. With two rows,
			// row 0 shows only down and row 1 shows only up, so both share column 5. With three
			// rows, the middle row needs columns 5 and 6.
			if (boardserien.size() > 2) {
				c.gridx++;
			}
			
			if (index < boardserien.size() - 1) {
				JButton downButton = new JButton(new AbstractAction("Down") {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						down(index);
					}
				});
				downButton.setText("");
				downButton.setIcon(downIcon);
				mainPanel.add(downButton, c);
			}
			
			c.gridy++;
			c.gridx = 0;
		}
		
		scrollPane = Utilities.createScrollPane(mainPanel);
		add(scrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * Inserts a copy of the row's current range directly below it.
	 */
	private void hinzufuegen(int index) {
		Pair<IntegerField, IntSpinner> bs = boardserien.get(index);
		Pair<IntegerField, IntSpinner> neueBs = createBoardserie(new IntegerRange(bs.first().getValue(), bs.second().value()));
		
		boardserien.add(index + 1, neueBs);
		anpassen();
	}
	
	private void entfernen(int index) {
		boardserien.remove(index);
		anpassen();
	}
	
	/**
	 * Only offered for rows after the first. Removing the row and reinserting it one place earlier
	 * swaps it with its predecessor.
	 */
	private void up(int index) {
		boardserien.add(index - 1, boardserien.remove(index));
		anpassen();
	}
	
	/**
	 * After the removal the list is one shorter, so index+1 lands after the former next row.
	 * Example: [A,B,C] with down(0) gives [B,C], and then [B,A,C].
	 */
	private void down(int index) {
		boardserien.add(index + 1, boardserien.remove(index));
		anpassen();
	}
	
	/**
	 * Reads every row in display order. An empty row list sets result to null.
	 */
	private void accept() {
		List<IntegerRange> bsList = new ArrayList<>();
		
		for (Pair<IntegerField, IntSpinner> bs : boardserien) {
			bsList.add(new IntegerRange(bs.first().getValue().intValue(), bs.second().value()));
		}
		
		result = bsList.isEmpty() ? null : new Boardserienfolge(bsList);
		dispose();
	}
	
	public Boardserienfolge getResult() {
		return result;
	}
}
