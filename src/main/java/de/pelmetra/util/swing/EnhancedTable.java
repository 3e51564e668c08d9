package de.pelmetra.util.swing;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.UnaryOperator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultRowSorter;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table that adapts its row heights and column widths to its contents, alternates row colors,
 * provides a context menu for the header and tool tips for cells whose content does not fit.
 */
public class EnhancedTable extends JTable
{
	protected static final int COLUMN_PAD = 10;

	// If there is not enough space our current table does not like columns being too small.
	protected static final int COLUMN_LOW_PAD = 5;

	// If there is really not enough space we use still this columns pad.
	protected static final int COLUMN_LOWEST_PAD = 3;

	private static Map<Class<?>, TableCellRenderer> defaultRendererMap = new HashMap<>();

	public static void registerDefaultCellRenderer(Class<?> clazz, TableCellRenderer renderer)
	{
		defaultRendererMap.put(clazz, renderer);
	}

	/** Order specification that columns should be optimally displayed. */
	private static final int DISPLAY_COL_FULL_STD = -1;

	/** Minimum row height, if <= 0 then it is computed from a default table cell. */
	private int minRowHeight;

	private boolean autoAdaptRows = true;

	private boolean autoAdaptColumnsOnChange = true;

	private Color alternateRowColor=new Color(236,236,236);

	private Color rowColor=Color.WHITE;

	private double[] weights;

  private final TableCellRenderer wrapRenderer = new TableCellRenderer()
  {
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
			Component comp = EnhancedTable.super.getCellRenderer(row, column).getTableCellRendererComponent(table, value, isSelected,false,row,column);
			if (comp instanceof JComponent) {
				((JComponent)comp).setOpaque(true);
			}
			if (!isSelected) comp.setBackground(getRowColor(row));
			return modifyRendererComp(comp, row, column, isSelected);
    }
  };

	/** Adapt column widths if header is pressed with right mouse button, cf. {@link #showHeaderContextMenu(MouseEvent, int)}). */
	private final MouseListener headerMouseListener = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}
		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				showHeaderContextMenu(e, convertColumnIndexToModel(columnAtPoint(e.getPoint())));
			}
		}
	};


	/**
	 * The scroll pane was configured while adding this object (prevents duplicate actions).
	 *
	 * @see #configureEnclosingScrollPane()
	 */
	private boolean enclosingScrollPaneConfigured;

	/**
	 * Remember if changing preferred size is already queued.
	 *
	 * @see #adaptTable(boolean, boolean, int)
	 */
	private boolean adaptTableInQueue;

	/** Meaning like {@link #adaptTableInQueue}, here to suppress queued events. */
	private boolean suppressQueuedAdaptTable;

	/** Parameter for {@link #adaptTableInQueue}. */
	private boolean adaptTableInQueueAdaptColumnsParam;

	/** Parameter for {@link #adaptTableInQueue}. */
	private boolean adaptTableInQueueAdaptRowsParam;

	/**
	 * Parameter for {@link #adaptTable(boolean, boolean, int)}.
	 * It is reset to {@link #DISPLAY_COL_FULL_STD} after the queued adaption was taken.
	 */
	private int adaptTableInQueueModelColIndexFullDisplay;

	/**
	 * Minimum scrollable height to use (in pixels).
	 * If < 0 then it has no effect.
	 *
	 * @see #autoAdapt
	 */
	private int minScrollableHeight=0;


	/** Remember if column width was changed manually, and then do not automatically adapt it any more. */
	private boolean manuallyChangedColumnWidth=false;

	/**
	 * If true {@link #adaptTable(boolean, boolean, int)} works as if it was invoked when the table changed,
	 * otherwise no background adaption takes place and {@link #adaptTable(boolean, boolean, int)} has to be called manually.
	 */
	private boolean autoAdapt=true;

	// here the suggested size of the scrollable view is saved
	// scrollable width/height: <0 do not touch, ==0 use preferred size, >0 use this value
	// One of these variables will be zero. The last setter (setXX) used will choose which one it is.
	private int preferredScrollableWidth;

	private int preferredScrollableHeight;

	private int preferredScrollableRows;

	private int preferredScrollableColumns;

	// here the row count is saved after the last auto adjustment
	private int lastAdaptedRowCount = -1;

	// Width of table in last adapted state.
	private int lastAdaptedWidth = -1;


	public EnhancedTable()
	{
		init();
	}


	public EnhancedTable(TableModel dm)
	{
		init();
		setModel(dm);
		adaptTable();
	}

	private void init()
	{
		// This is here because in the constructor of the super class it can be already used.
		defineCellRenderer();
		setHeaderListener();

		// set cell width after component is resize
		addComponentListener(new ComponentAdapter() {
			// do not initialy change if not requested
			private boolean initialised;

			@Override
			public void componentResized(ComponentEvent e)
			{
				// Only reorganize windows after change and if autoAdapt is true or first adaption.
				if ((autoAdapt || !initialised) && getWidth() != lastAdaptedWidth)
				{
					adaptTableColumns();
				}
				initialised = true;
			}
		});
	}


	// ---------- Row Alternation ---------- //


	/**
	 * Sets the color of alternating rows. Set {@code null} for no alternation.
	 * @param color Color or {@code null} for no alternation.
	 */
	public void setAlternateRowColor(Color color)
	{
		alternateRowColor=color;
	}

	/** @return Get the color used for alternating rows or {@code null}. */
	public Color getAlternateRowColor()
	{
		return alternateRowColor;
	}

	/**
	 * Sets the color for not alternating rows. By default that is {@code Color.WHITE}.
	 * @param color Color
	 */
	public void setRowColor(Color color)
	{
		rowColor=color;
	}

	/**
	 * Get the color for not alternating rows.
	 * @return Color
	 * @see #setRowColor(Color)
	 */
	public Color getRowColor()
	{
		return rowColor;
	}

	/**
	 * Get the color of the row at the given position.
	 * @param row Position
	 * @return Color
	 */
	public Color getRowColor(int row)
	{
		if (alternateRowColor==null || row%2==0) return rowColor;
		else return alternateRowColor;
	}


	// ---------- Optimise Column Width ---------- //


	/**
	 * Set weights for the automatic optimisation of column widths in colmn model index order.
	 * The sum of weights does not need to be one.
	 * @param weights Weights or {@code null}.
	 */
	public void setWeights(double[] weights)
	{
		this.weights=weights;
	}

	/**
	 * Adapt column widths so that the column at the given model index is fully displayed.
	 *
	 * @param modelColIndex Column to display fully.
	 */
	protected void displayColumnFull(int modelColIndex)
	{
		adaptTableColumns(modelColIndex);
	}


	// ---------- General Behavior ---------- //


	@Override
	public TableCellRenderer getCellRenderer(int cellRow, int cellColumn) {
		return wrapRenderer;
	}
	/**
	 * Modify the renderer component in order to align text within the cell.
	 * Overwrite this instead of {@link #getDefaultRenderer(Class)}.
	 *
	 * @return Possibly changed parameter.
	 */
	protected Component modifyRendererComp(Component comp, int row, int column, boolean isSelected)
	{
		return comp;
	}

	/**
	 * If auto adapt column or row height when (un)set.
	 *
	 * @param value Initial value is {@code true}.
	 */
	public void setAutoAdapt(boolean value)
	{

		if (autoAdapt != value)
		{
			autoAdapt = value;
			if (value)
			adaptTable(autoAdaptRows, !manuallyChangedColumnWidth, DISPLAY_COL_FULL_STD);
		}
	}


	/**
	 * If auto adapt row height when (un)set.
	 *
	 * @param value Should auto adapt? Initial value is {@code true}.
	 */
	public void setAutoAdaptRows(boolean value)
	{
		autoAdaptRows = value;
		if (value)
		adaptTableRows();
	}


	/**
	 * If auto adapt column width when table items change.
	 * @param value Should auto adapt? Initial value is {@code true}.
	 */
	public void setAutoAdaptColumnsOnChange(boolean value)
	{
		autoAdaptColumnsOnChange = value;
	}


	@Override
	public void tableChanged(TableModelEvent e)
	{
		super.tableChanged(e);
		boolean adaptColumns = autoAdapt && autoAdaptColumnsOnChange && !manuallyChangedColumnWidth;
		adaptTable(autoAdaptRows, adaptColumns, DISPLAY_COL_FULL_STD);
	}


	// ---------- Column Width Behavior ---------- //


	/** Setup column header actions. */
	private void setHeaderListener()
	{
		getTableHeader().removeMouseListener(headerMouseListener);
		getTableHeader().addMouseListener(headerMouseListener);
		getTableHeader().addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e)
			{
				manuallyChangedColumnWidth=true;
			}
		});
	}


	/**
	 * Show menu after clicking the table header with right button.
	 * The main task might be to adjust column width.
	 * Use {@link #getHeaderContextActions(MouseEvent, int)} in order to modify it.
	 *
	 * @param e Mouse event.
	 */
	protected void showHeaderContextMenu(final MouseEvent e, int modelColumnIndex)
	{
		List<Action> actions = getHeaderContextActions(e, modelColumnIndex);
		if (!actions.isEmpty())
		{
			JPopupMenu popup = new JPopupMenu();
			for (Action action : actions)
				popup.add(new JMenuItem(action));
			popup.show(e.getComponent(),e.getX(),e.getY());
		}
	}


	/**
	 * Get the actions listed in the header context menu. Default: optimize column width and set automatic column width.
	 * Overriding classes may add more actions or modify the list.
	 *
	 * @param modelColumnIndex Model index so that the column width can be set manually; or negative
	 * @param e Mouse event.
	 * @return Actions to take. Please modify the returned list only.
	 * @see #showHeaderContextMenu(MouseEvent, int)
	 */
	protected List<Action> getHeaderContextActions(final MouseEvent e, final int modelColumnIndex)
	{
		List<Action> actions=new ArrayList<>();
		if (modelColumnIndex >= 0 && getRowSorter() instanceof DefaultRowSorter && ((DefaultRowSorter)getRowSorter()).isSortable(modelColumnIndex))
		{
			actions.add(new AbstractAction(Util.SORT_ASCENDING())
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(modelColumnIndex,SortOrder.ASCENDING)));
				}
			});
			actions.add(new AbstractAction(Util.SORT_DESCENDING())
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(modelColumnIndex,SortOrder.DESCENDING)));
				}
			});
		}
		actions.add(new AbstractAction(Util.OPTIMISE_COLUMN_WIDTH())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				displayColumnFull(modelColumnIndex);
				SwingUtilities.invokeLater(() -> manuallyChangedColumnWidth=true);
			}
		});
		actions.add(new AbstractAction(Util.AUTOMATIC_COLUMN_WIDTHS())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				adaptTableColumns();
			}
		});
		return actions;
	}


	// ------------ Optimal Scrollable Area --------------- //


	/** Adapt row heights, and column widths unless they were changed manually. */
	public void adaptTableRows()
	{
		adaptTable(true, !manuallyChangedColumnWidth, DISPLAY_COL_FULL_STD);
	}


	/** Adapt column widths. */
	public void adaptTableColumns()
	{
		adaptTableColumns(DISPLAY_COL_FULL_STD);
	}


	/**
	 * Adapt column width so that items table cell fits.
	 *
	 * @param modelColIndexFullDisplay Do full display optimization for the column. Deactivate with {@link #DISPLAY_COL_FULL_STD}.
	 */
	public void adaptTableColumns(int modelColIndexFullDisplay)
	{
		adaptTable(autoAdaptRows, true, modelColIndexFullDisplay);
	}


	/** Adapt row heights and column widths based on optimal preferred size of all (visible) cells. */
	public void adaptTable()
	{
		adaptTable(autoAdaptRows, !manuallyChangedColumnWidth, DISPLAY_COL_FULL_STD);
	}

	/** Invoke at a later time to {@link #adaptTableImmediately(boolean, boolean, int)}. */
	public synchronized void adaptTable(boolean adaptRows, boolean adaptColumns, int modelColIndexFullDisplay)
	{
		adaptTableInQueueAdaptRowsParam |= adaptRows;
		adaptTableInQueueAdaptColumnsParam |= adaptColumns;
		adaptTableInQueueModelColIndexFullDisplay = modelColIndexFullDisplay;
		suppressQueuedAdaptTable = false;
		if (!adaptTableInQueue)
		{
			adaptTableInQueue = true;
			SwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{
					boolean paramRows, paramColumns;
					int paramColIndex;
					boolean suppressed;
					synchronized (EnhancedTable.this)
					{
						paramRows = adaptTableInQueueAdaptRowsParam;
						paramColumns = adaptTableInQueueAdaptColumnsParam;
						paramColIndex = adaptTableInQueueModelColIndexFullDisplay;
						suppressed = suppressQueuedAdaptTable;
						adaptTableInQueue = false;
						suppressQueuedAdaptTable = false;
						adaptTableInQueueAdaptRowsParam = false;
						adaptTableInQueueAdaptColumnsParam = false;
						adaptTableInQueueModelColIndexFullDisplay = DISPLAY_COL_FULL_STD;
					}
					if (!suppressed)
						adaptTableImmediately(paramRows, paramColumns, paramColIndex);
				}
			});
		}
	}


	/**
	 * Process a queued adapt table event immediately and suppress other queued adapt table events.
	 */
	private void processQueuedAdaptTableEvents()
	{
		if (!SwingUtilities.isEventDispatchThread()) return;
		boolean paramRows, paramColumns;
		int paramColIndex;
		synchronized (EnhancedTable.this)
		{
			if (!adaptTableInQueue || suppressQueuedAdaptTable) return;
			paramRows = adaptTableInQueueAdaptRowsParam;
			paramColumns = adaptTableInQueueAdaptColumnsParam;
			paramColIndex = adaptTableInQueueModelColIndexFullDisplay;
			suppressQueuedAdaptTable = true;
			adaptTableInQueueAdaptRowsParam = false;
			adaptTableInQueueAdaptColumnsParam = false;
			adaptTableInQueueModelColIndexFullDisplay = DISPLAY_COL_FULL_STD;
		}
		adaptTableImmediately(paramRows, paramColumns, paramColIndex);
	}

	/**
	 * React on change of table contents.
	 *
	 * <p>
	 * Adapt row heights and/or column widths based on optimal preferred size of all visible cells.
	 * </p>
	 * <p>
	 * When we change the row heights, then all cells of a row may have one size.<br/>
	 * This is needed to have an even text location.<br/>
	 * But it is a problem, if text is really large.<br/>
	 * </p>
	 * @param adaptRows Adapt row heights?
	 * @param adaptColumns Adapt column widths?
	 */
	private void adaptTableImmediately(boolean adaptRows, boolean adaptColumns, int modelColIndexFullDisplay)
	{
		assert SwingUtilities.isEventDispatchThread();
		if (adaptColumns) manuallyChangedColumnWidth=false;
		// Getting model may return null.
		TableModel model=getModel();
		if (model==null) return;

		// Nothing to adapt without columns.
		int colCount = getColumnCount();
		if (colCount == 0) return;

		// Get row count.
		int rowCount = getRowCount();

		// Neither rows nor columns to adapt: only react on a changed row count.
		if (!adaptColumns && !adaptRows)
		{
			if (rowCount != lastAdaptedRowCount)
			{
				// Store old preferred scrollable size and preferred size.
				Dimension prefScrollDim = getPreferredScrollableViewportSize();
				Dimension prefDim = getPreferredSize();
				boolean widthFlag = prefScrollDim.width == prefDim.width;
				boolean heightFlag = prefScrollDim.height == prefDim.height;
				// Set new preferred size including the size of UI.
				Dimension prefDimUI = getUI().getPreferredSize(this);
				prefDim.width = Math.max(prefDim.width, prefDimUI.width);
				prefDim.height = prefDimUI.height;
				setPreferredSize(prefDim);
				// Scrollable view should be the same in both directions if it was before. (Good?)
				if (widthFlag) prefScrollDim.width = prefDim.width;
				if (heightFlag) prefScrollDim.height = prefDim.height;
				super.setPreferredScrollableViewportSize(prefScrollDim);
				lastAdaptedRowCount = getRowCount(); // is now new row count
				revalidate();
			}
			return;
		}

		// Here we assume that rows and/or columns will be adapted, therefore the relatively expensive operations below are called.
		// Browse through all items and store the maximum width/sheight for each row/column.
		Cursor cursor = null;
		if (isCursorSet())
			cursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		int[] colWidths = new int[colCount];
		int[] rowHeights = new int[rowCount + 1];

		for (int col = 0; col < colCount; col++)
		{
			TableColumn tableColumn = getColumnModel().getColumn(col);
			for (int row = -1; row < rowCount; row++)
			{
				Dimension dim = getPreferredCellSize(row, col);

				// Enforce column min/max settings.
				dim.width = Math.max(tableColumn.getMinWidth(), dim.width);
				dim.width = Math.min(tableColumn.getMaxWidth(), dim.width);

				colWidths[col] = Math.max(colWidths[col], dim.width);
				rowHeights[row + 1] = Math.max(rowHeights[row + 1], dim.height);
			}
		}

		// Optimize column width if necessary / requested.
		// Width and height of the preferred size of the table
		int availableWidth = Math.max(getWidth(), 100);
		int preferredWidth = 0;
		for (int col = 0; col < colCount; col++)
			preferredWidth += colWidths[col];
		if (adaptColumns)
			adaptColumns(availableWidth, preferredWidth, colWidths, convertColumnIndexToView(modelColIndexFullDisplay));

		// Optimize row heights if necessary / requested.
		int preferredHeight = 0;
		for (int i = 1; i < rowHeights.length; i++)
		{
			if (adaptRows)
			{
				// Set the height of every row.
				int h = Math.max(getMinRowHeight(), rowHeights[i]);
				setRowHeight(i - 1, h);
				preferredHeight += h;
			}
			else
			{
				preferredHeight += getRowHeight(i - 1);
			}
		}

		lastAdaptedRowCount = rowCount;
		lastAdaptedWidth = getWidth();

		setPreferredSize(new Dimension(preferredWidth, preferredHeight));
		int prefScrollWidth = preferredScrollableWidth;
		int prefScrollHeight = preferredScrollableHeight;
		if (prefScrollWidth == 0)
		{
			if (preferredScrollableColumns != 0)
			{
				int max = Math.min(colCount, preferredScrollableColumns);
				for (int i = 0; i < max; i++)
					prefScrollWidth += colWidths[i];
				if (max > 0)
					prefScrollWidth = Math.min(preferredWidth, prefScrollWidth * preferredScrollableColumns / max);
			}
			else
			{
				prefScrollWidth = preferredWidth;
			}
		}
		if (prefScrollHeight == 0)
		{
			if (preferredScrollableRows != 0)
			{
				int max = Math.min(rowCount, preferredScrollableRows);
				for (int i = 0; i < max; i++)
					prefScrollHeight += getRowHeight(i);
				if (max > 0)
					prefScrollHeight = Math.min(preferredHeight, prefScrollHeight * preferredScrollableRows / max);
			}
			else
			{
				prefScrollHeight = Math.max(minScrollableHeight, preferredHeight);
			}
		}
		super.setPreferredScrollableViewportSize(new Dimension(prefScrollWidth, prefScrollHeight));

		getTableHeader().setPreferredSize(new Dimension(preferredWidth, rowHeights[0]));
		revalidate();

		setCursor(cursor);
	}


	/**
	 * Find out maximal height and width of a table cell from preferred renderer dimension and intercell spacing dimension.
	 *
	 * @param row Row, negative for the header.
	 * @param column Column.
	 * @return Dimension Larger preferred renderer component. cf. {@link #getCellRenderer(int, int)}.
	 */
	protected Dimension getPreferredCellSize(int row, int column)
	{
		Dimension dim;
		Dimension ics = getIntercellSpacing();

		if (row < 0) // dim for headerrenderer
		{
			TableColumn tableColumn = getColumnModel().getColumn(column);
			TableCellRenderer rend = tableColumn.getHeaderRenderer();
			if (rend == null)
			{
				if (getTableHeader() == null)
					rend = new DefaultTableCellRenderer();
				else
					rend = getTableHeader().getDefaultRenderer();
			}

			dim = rend.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, -1, column).getPreferredSize();
		}
		else
		{
			dim = prepareRenderer(getCellRenderer(row, column), row, column).getPreferredSize();
			dim.height += ics.height;
		}

		// This is for the dynamic spacing.
		dim.width += COLUMN_PAD + ics.width;

		return dim;
	}


	/**
	 * Optimally set the width of all columns in the table.
	 *
	 * @param availableWidth Width to set all columns. If the amount of minimum width is reached, more space is not used.
	 * @param preferredWidth Width of columns in preferred width.
	 * @param colWidths Column widths for the non-scrollable table.
	 * @param colNrToDisplayFull Decision about column number to display the items as large as possible.
	 */
	private void adaptColumns(int availableWidth, int preferredWidth, int[] colWidths, int colNrToDisplayFull)
	{
		if (colWidths.length==0) return;
		if (preferredScrollableColumns==0)
		{
			// Shorten the columns, as long as they do not become too small.

			if (availableWidth < preferredWidth)
			{
				// Remove some space from all columns.
				int diffPerColumn = (preferredWidth - availableWidth) / colWidths.length;
				int reducePadAmount = diffPerColumn<=COLUMN_PAD-COLUMN_LOWEST_PAD?diffPerColumn:COLUMN_LOW_PAD;
				TableColumnModel columnModel=getColumnModel();
				for (int i = 0; i < colWidths.length; i++)
				{
					int minWidth=columnModel.getColumn(i).getMinWidth();
					int amount=Math.min(reducePadAmount, colWidths[i]-minWidth);
					colWidths[i] -= amount;
					preferredWidth -= amount;
				}

				// If still not enough, translate a single pixel from right to left.
				if (availableWidth < preferredWidth)
				{
					if (reducePadAmount<COLUMN_PAD-COLUMN_LOWEST_PAD && preferredWidth - availableWidth < colWidths.length)
					{
						for (int i = colWidths.length-1; i >= 0 ; i--)
						{
							// Substract width and check if enough space is available for all columns.
							if (colWidths[i] > columnModel.getColumn(i).getMinWidth())
							{
								colWidths[i]--;
								if (availableWidth >= --preferredWidth) break;
							}
						}
					}
					else
					{
						shortenWidestColumns(availableWidth, preferredWidth, colWidths, colNrToDisplayFull);
					}
				}
			}
			// Extend columns if there is too much space in proportion to their widths.
			else if (weights!=null && availableWidth > preferredWidth)
			{
				// Determine weighted size.
				double[] effWeights=new double[colWidths.length];
				double sum=0.0; // could be 0 if there is only one empty column
				for (int col=0;col<colWidths.length;col++)
				{
					int i=convertColumnIndexToModel(col);
					effWeights[col]=(i<weights.length && weights[i]>=0.0?weights[i]:1.0)*colWidths[col];
					sum+=effWeights[col];
				}

				// Distribute width according to weights.
				int diff=availableWidth-preferredWidth;
				double fak=diff/sum;
				int[] extra=new int[colWidths.length];
				for (int col=0;col<colWidths.length;col++)
				{
					extra[col]=(int)(fak*effWeights[col]);
					diff-=extra[col];
				}
				// Adjust the leftmost extra widths by the remaining pixels.
				for (int col=0;diff > 0 && col<colWidths.length;col++)
				if (extra[col]>0) { extra[col]++;diff--; }
				// Extend the table.
				for (int col=0;col<colWidths.length;col++)
					colWidths[col]+=extra[col];
			}
		}
		for (int col=0;col<colWidths.length;col++)
			columnModel.getColumn(col).setPreferredWidth(colWidths[col]);
	}


	private void shortenWidestColumns(int availableWidth, int preferredWidth, int[] colWidths, int colNrNotToShorten)
	{
		class ColInfo implements Comparable<ColInfo>
		{
			final int index;
			final int width;
			final int minWidth;

			ColInfo(int index, int width, int minWidth)
			{
				this.index = index;
				this.width = width;
				this.minWidth = minWidth;
			}
			@Override
			public int compareTo(ColInfo colInfo)
			{
				// Revert order, such that the first element is the widest (= largest).
				int diff=colInfo.width-this.width;
				return diff!=0?diff:colInfo.index-index;
			}
		}
		SortedSet<ColInfo> colInfos=new TreeSet<>();
		TableColumnModel columnModel=getColumnModel();
		int diffSum=0;
		// Add all wide columns to colInfos.
		for (int i=0;i<colWidths.length;i++)
			if (i!=colNrNotToShorten)
			{
				int width=colWidths[i];
				int minWidth=columnModel.getColumn(i).getMinWidth();
				int diff=width-minWidth;
				if (diff>0)
				{
					colInfos.add(new ColInfo(i,width,minWidth));
					diffSum+=diff;
				}
			}
		// Save time?
		if (availableWidth<=preferredWidth-diffSum)
		{
			// Use minimum space for all columns, since there will be not enough space.
			colInfos.forEach((colInfo) -> colWidths[colInfo.index]=colInfo.minWidth);
			return;
		}

		// Take away some space so that we hopefully finally won't use more space than available.
		while (availableWidth<preferredWidth && !colInfos.isEmpty())
		{
			// Remove from widest column.
			int diff=preferredWidth-availableWidth;
			ColInfo colInfo=colInfos.first();
			// Limit substraction to at least 50% of width.
			int shortenedWidth=Math.min(colInfo.width/2,colInfo.width-diff/colInfos.size());
			// Do not substract more than the want.
			shortenedWidth=Math.max(Math.max(shortenedWidth,colInfo.width-diff),colInfo.minWidth);
			int shortenVal=colInfo.width-shortenedWidth;
			assert shortenVal>0;
			colInfos.remove(colInfo);
			// When the shortened column is not yet at minimum width, add it again.
			if (shortenedWidth>colInfo.minWidth) colInfos.add(new ColInfo(colInfo.index,shortenedWidth,colInfo.minWidth));
			colWidths[colInfo.index]=shortenedWidth;
			preferredWidth-=shortenVal;
		}
	}


	// ------------ Scrollable Area Behavior --------------- //


	/**
	 * Set the minimum height in case the table is inside a scroll pane
	 * (before the current adaption of the table takes place).
	 *
	 * @param minHeight Minimum height in pixels. If negative, it has no effect.
	 */
	public void setMinimumScrollableHeight(int minHeight)
	{
		this.minScrollableHeight = minHeight;
		adaptTable(autoAdaptRows, false, DISPLAY_COL_FULL_STD);
	}

	/**
	 * Minimum row height is the preferred size of the renderer of the default table cell of a {@link String} object
	 * plus the intercell spacing height.
	 *
	 * @return Minimum row's height
	 * @see DefaultTableCellRenderer
	 * @see #minRowHeight
	 * @see #setMinRowHeight(int)
	 * @see #getIntercellSpacing()
	 */
	public int getMinRowHeight()
	{
		if (minRowHeight<=0) return (minRowHeight=new DefaultTableCellRenderer().getTableCellRendererComponent(this,"X",false,false,0,0).getPreferredSize().height+getIntercellSpacing().height);
		return minRowHeight;
	}

	/**
	 * Use value as minimum row height.
	 *
	 * @param value Minimum row height if > 0, otherwise use default table cell.
	 * @see #getMinRowHeight()
	 */
	public void setMinRowHeight(int value)
	{
		this.minRowHeight=value;
	}

	public void setPreferredScrollableRows(int preferredScrollableRows)
	{
		this.preferredScrollableRows = preferredScrollableRows;
		this.preferredScrollableHeight = 0;
		adaptTable(autoAdaptRows, false, DISPLAY_COL_FULL_STD);
	}


	public void setPreferredScrollableColumns(int preferredScrollableColumns)
	{
		this.preferredScrollableColumns = preferredScrollableColumns;
		this.preferredScrollableWidth = 0;
		if (preferredScrollableColumns > 0)
			setAutoResizeMode(AUTO_RESIZE_OFF);
		adaptTableColumns();
	}


	public void setPreferredScrollableHeight(int preferredScrollableHeight)
	{
		this.preferredScrollableHeight = preferredScrollableHeight;
		this.preferredScrollableRows = 0;
		adaptTable(autoAdaptRows, false, DISPLAY_COL_FULL_STD);
	}


	public void setPreferredScrollableWidth(int preferredScrollableWidth)
	{
		this.preferredScrollableWidth = preferredScrollableWidth;
		this.preferredScrollableColumns = 0;
		if (preferredScrollableWidth > 0)
			setAutoResizeMode(AUTO_RESIZE_OFF);
		adaptTable();
	}

	@Override
	public void setPreferredScrollableViewportSize(Dimension prefScrollSize)
	{
		if (prefScrollSize != null)
		{
			this.preferredScrollableWidth = prefScrollSize.width;
			this.preferredScrollableHeight = prefScrollSize.height;
		}
		else
		{
			preferredScrollableWidth = preferredScrollableHeight = 0;
		}
		// An explicit size replaces row and column counts.
		preferredScrollableColumns = 0;
		preferredScrollableRows = 0;
		adaptTable();
	}

	/**
	 * Process queued adapt table events and give user access to preferred scrollable viewport (same as preferred size).
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		// Do this lazily.
		configureEnclosingScrollPane();
		processQueuedAdaptTableEvents();
		return super.getPreferredScrollableViewportSize();
	}


	@Override
	public Dimension getPreferredSize()
	{
		processQueuedAdaptTableEvents();
		return super.getPreferredSize();
	}



	/**
	 * Install a custom table header default renderer decorator for the table header.
	 *
	 * @param rendererFactory Factory for a new renderer instance with the decorated delegate. (As parameter).
	 */
	public void installTableHeaderDefaultRendererDecorator(UnaryOperator<TableCellRenderer> rendererFactory)
	{
		new JTableHeaderDefaultRendererDecorator(rendererFactory).install(getTableHeader());
	}

	/**
	 * Set alignment of the table header.
	 *
	 * @param align Alignment to use.
	 */
	public void setTableHeaderAlignment(final int align)
	{
		installTableHeaderDefaultRendererDecorator(r -> new TableCellAlignRenderer(r,align));
	}


	@Override
	protected void configureEnclosingScrollPane()
	{
		if (!enclosingScrollPaneConfigured && getParent()!=null)
		{
			enclosingScrollPaneConfigured=true;
			super.configureEnclosingScrollPane();
			// Here enclosing scroll pane is correctly setup.
			adaptTable();
		}
	}


	@Override
	protected void unconfigureEnclosingScrollPane()
	{
		if (enclosingScrollPaneConfigured)
		{
			enclosingScrollPaneConfigured=false;
			super.unconfigureEnclosingScrollPane();
		}
	}


	@Override
	protected void initializeLocalVars()
	{
		super.initializeLocalVars();
		// We do not use the builtin mechanism.
		setPreferredScrollableViewportSize(null);
	}


	@Override
	protected JTableHeader createDefaultTableHeader()
	{
		return new JTableHeader(columnModel) {

			@Override
			public String getToolTipText(MouseEvent event)
			{
				int col=columnAtPoint(event.getPoint());
				if (col<0) return null;
				TableCellRenderer rend=getColumnModel().getColumn(col).getHeaderRenderer();
				if (rend==null) rend=getDefaultRenderer();
				Object val=getColumnModel().getColumn(col).getHeaderValue();
				Component c=rend.getTableCellRendererComponent(EnhancedTable.this,val,false,false,-1,col);
				// Provide text as set by component.
				if (c instanceof JComponent)
				{
					String text=((JComponent)c).getToolTipText();
					if (!Utilities.isEmptyString(text)) return text;
				}
				// if the value fits do not provide any tooltip.
				if (fitsInTable(c, col)) return null;
				if (c instanceof JLabel) return ((JLabel)c).getText();
				if (val!=null && !val.toString().isEmpty()) return val.toString();
				return null;
			}
		};
	}


	/**
	 * Install default renderers.
	 */
	private void defineCellRenderer()
	{
		setDefaultRenderer(Date.class,new DateTableCellRenderer());
		setDefaultRenderer(FixedDecimal.class, new FixedDecimalTableCellRenderer());
		for (Map.Entry<Class<?>, TableCellRenderer> entry : defaultRendererMap.entrySet())
			setDefaultRenderer(entry.getKey(), entry.getValue());
	}


	/**
	 * Prepare the renderer; if this fails, render the value of {@link #getUnknownValue(Throwable, int, int)} instead.
	 *
	 * @see #getCellRenderer(int, int)
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		try
		{
			return super.prepareRenderer(renderer, row, column);
		}
		catch (Throwable t)
		{
			// Get foreground/background colors.
			boolean isSelected = isCellSelected(row, column);
			boolean rowIsAnchor = (selectionModel.getAnchorSelectionIndex() == row);
			boolean colIsAnchor = (columnModel.getSelectionModel().getAnchorSelectionIndex() == column);
			boolean hasFocus = (rowIsAnchor && colIsAnchor) && isFocusOwner();
			Object value = getUnknownValue(t, row, column);
			return getDefaultRenderer(value.getClass()).getTableCellRendererComponent(this, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * Called in {@link #prepareRenderer(TableCellRenderer, int, int)}, when a {@link Throwable} is caught.
	 * It returns an object to display the cell content instead of the one generating didn't-know-value exception.
	 *
	 * @param t {@link Throwable} that occurred accessing the cell value.
	 * @param row row position of the cell
	 * @param column column position of the cell
	 * @return the value to show in the cell (default: {@code "<???>"})
	 */
	protected Object getUnknownValue(Throwable t, int row, int column)
	{
		return "<???>";
	}
	
	/**
	 * This implementation returns {@link Util#VALUE_UNKNOWN()}.
	 */
	protected String getUnknownValueToolTipText(Throwable t, int row, int column)
	{
		return Util.VALUE_UNKNOWN();
	}

	/**
	 * Use human readable of object type as tool tip text.
	 */
	@Override
	public String getToolTipText(MouseEvent event)
	{
		int row = rowAtPoint(event.getPoint());
		int col = columnAtPoint(event.getPoint());
		if (row < 0 || col < 0) return "";

		// Try to get a cell object and its default (object) renderer component.
		try
		{
			Object o = getValueAt(row, col);
			String text = getToolTipText(o, row, col); // Render object to "as is" representation.
			if (!Utilities.isEmptyString(text)) return text;
			// Render according to UI settings.
			// NOTE: The component may need to be set up (e.g. to ask for tool tip) by calling prepareRenderer before.
			Component c = super.prepareRenderer(getCellRenderer(row, col), row, col);
			if (c instanceof JComponent)
			{
				// Provide text as set by component.
				text = ((JComponent)c).getToolTipText();
				if (!Utilities.isEmptyString(text)) return text;
			}
			// if the value fits do not provide any tooltip.
			if (fitsInTable(c, col)) return null;
			if (c instanceof JLabel) return ((JLabel)c).getText();
			if (o != null && !o.toString().isEmpty()) return o.toString();
			return null;
		}
		catch (Throwable t)
		{
			return getUnknownValueToolTipText(t, row, col);
		}
	}

	protected String getToolTipText(Object obj, int row, int col)
	{
		if (obj instanceof JComponent) return ((JComponent)obj).getToolTipText();
		if (obj instanceof ImageIcon) return ((ImageIcon)obj).getDescription(); // could return null
		return null;
	}

	/**
	 * Does the table contain all information of this component?
	 *
	 * @param c Component
	 * @param col View index
	 * @return Yes?
	 */
	private boolean fitsInTable(Component c, int col)
	{
		int width = getColumnModel().getColumn(col).getWidth();
		if (width >= c.getPreferredSize().width) return true;
		return false;
	}


}
