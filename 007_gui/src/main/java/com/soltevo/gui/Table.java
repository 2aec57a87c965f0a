/*
 * Displays a scrollable grid of string cells under a header strip whose labels sort the rows when
 * clicked. Columns and rows wait in colToAdd and rowToAdd until fixColumns and fixRows move them
 * into the shared TableState arrays, on demand from calls such as addRow, addFinished,
 * getPreferredSize and painting; fixRows also widens columns for new cells and re-sorts. All
 * columns must be added before the first row, and each row needs one cell per column. Sorting
 * passes the rows to QuickSort with the table as comparator, which consults the TableColumn of
 * each key in sortArray in turn.
 */
package com.soltevo.gui;

import com.soltevo.util.QuickSort;
import com.soltevo.util.QuickSortComparator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public
class Table
	extends		ScrolledPanel
	implements	ActionListener, MouseListener, MouseMotionListener,
				ClipboardOwner, QuickSortComparator
{
	//
	// Public methods
	//
	public void setEmptyText (String emptyText)
	{
		state.emptyText = emptyText;
	}
	
	/**
	 * Rows are cleared first, since each stored row is sized to the old column count.
	 */
	public synchronized void clearColumns ()
	{
		clearRows();
		state.colCount = 0;
		state.colArray = null;
		// The sort order named the cleared columns by number.
		state.sortArray = new int[] {-1, -1, -1, -1, -1};
		colToAdd = new Vector();
	}
	
	public synchronized void addColumn (TableColumn column)
	{
		// The column count is fixed once a row exists, because addRow checks each row's length
		// against it.
		if (state.rowCount > 0)
		{
			// errorText also makes paintScrolledPanel show this message instead of the table until
			// clearRows runs.
			state.errorText = "addColumn() - Can't add columns after rows have been added!";
			throw new IllegalStateException(state.errorText);
		}
		
		// colCount counts the queued column at once, so addRow's length check includes it before
		// fixColumns stores it.
		colToAdd.addElement(column);
		state.colCount += 1;
	}
	
	public synchronized void clearRows ()
	{
		state.errorText = null;
		state.rowCount = 0;
		state.rowArray = null;
		rowToAdd = new Vector();
	}
	
	public synchronized void addRow (String[] row)
	{
		fixColumns();
		if (row.length != state.colCount)
		{
			state.errorText =
						"addRow() - " +
						"Added row's size (" + row.length + ") " +
						"!= num columns (" + state.colCount + ")!";
			throw new IllegalStateException(state.errorText);
		}
		// A copy is kept, so the caller may reuse its array for the next row.
		rowToAdd.addElement(row.clone());
		state.rowCount += 1;
		state.sortNeeded = true;
	}
	
	/**
	 * Adds the last row of a batch. Unless a column is already chosen, the rows sort by
	 * sortColumn, increasing when increasing is 1; then the batch is finished as by addFinished.
	 */
	public void addRow (String[] row, int sortColumn, int increasing)
	{
		synchronized (this)
		{
			addRow(row);
			// A -1 in the first slot means no sort column has been chosen yet.
			if (state.sortArray[0] == -1)
			{
				state.sortArray[0] = sortColumn;
				state.sortIncreasing = (increasing == 1);
			}
		}
		addFinished();
	}
	
	/**
	 * Ends a batch of addRow calls: the rows are stored, sorted and measured now rather than at
	 * the next paint. The table is invalidated outside its lock, as layout takes the tree lock
	 * before the table's.
	 */
	public void addFinished ()
	{
		synchronized (this)
		{
			fixColumns();
			fixRows();
		}
		invalidate();
	}
	
	/**
	 * Columns marked false are skipped in width measuring, preferred width, painting and header
	 * hit tests.
	 */
	public void setValidColumns (boolean[] colValid)
	{
		fixColumns();
		if (colValid.length != state.colCount)
		{
			state.errorText =
						"setValidColumns() - Valid column's size != num columns!";
			throw new IllegalStateException(state.errorText);
		}
		state.colValid = colValid;
	}
	
	/**
	 * With toggle true a repeat click on the sorted column flips the direction; fixRows passes
	 * false to re-sort new rows in the same direction.
	 */
	public void sort (int column, boolean toggle)
	{
		if (state.sortArray[0] == column)
		{
			if (toggle)
				state.sortIncreasing = !state.sortIncreasing;
		}
		else
		{
			// New column selected. Remove column from sort array and put on top.
			state.sortIncreasing = true;
			
			// The chosen column goes to slot 0 and the other keys shift after it; e.g. {2, 0, -1,
			// -1, -1} with column 0 becomes {0, 2, -1, -1, -1}, and with five other keys the last
			// one falls off.
			int length = state.sortArray.length;
			int[] newSortArray = new int[length];
			int	n = 1;
			for (int i = 0; (i < length) && (n < length); i++)
			{
				if (state.sortArray[i] != column)
					newSortArray[n++] = state.sortArray[i];
			}
			state.sortArray = newSortArray;
		}
		state.sortArray[0] = column;
		state.sortDepth = 0;
		
		// The direction applies to every key, as compare ignores sortIncreasing.
		if (state.rowArray != null)
			quickSort.sort(
						state.rowArray,
						this,
						state.sortIncreasing);
		
		repaint();
	}
	
	//
	// Overridden methods
	//
	public synchronized Dimension getPreferredSize ()
	{
		if (state.rowCount == 0)
			return new Dimension(0, headFontHeight);
		
		fixRows();
		int width = 0;
		for (int i = 0; i < state.colCount; i++)
		{
			if (state.colValid[i])
				width += state.colWidth[i];
		}
		
		// E.g. a header of 18 pixels, cells of 16 and 10 rows give a height of 178.
		return new Dimension(
							width,
							headFontHeight + (cellFontHeight * state.rowCount));
	}
	
	public synchronized void paintScrolledPanel (
												Graphics graphics,
												int scrollHorzPos,
												int scrollVertPos)
	{
		scrollHorz.setBlockIncrement(getSize().width);
		scrollVert.setBlockIncrement(getSize().height);
		
		if (state.errorText != null)
		{
			graphics.setFont(StyleMgr.TABLE_NULL_FONT);
			graphics.setColor(StyleMgr.TABLE_NULL_COLOR);
			graphics.drawString(
							state.errorText,
							headFontHeight / 2,
							headFontHeight);
			return;
		}
		if (state.rowCount == 0)
		{
			if (state.emptyText != null)
			{
				graphics.setFont(StyleMgr.TABLE_NULL_FONT);
				graphics.setColor(StyleMgr.TABLE_NULL_COLOR);
				graphics.drawString(
								state.emptyText,
								headFontHeight / 2,
								headFontHeight);
			}
			return;
		}
		
		fixRows();
		int width = getSize().width;
		int x = scrollHorzPos * -1;
		int colXOffset = 0;
		int firstCol = 0;
		int lastCol = state.colValid.length;
		for (int i = 0; i < state.colValid.length; i++)
		{
			if (!state.colValid[i])
				continue;
			
			// Hot spots, one pixel narrower than the column, are what the mouse handlers hit-test.
			state.hotSpots[i].setBounds(x, 0, state.colWidth[i] - 1, headFontHeight);
			// firstCol ends as the last column starting left of the view; e.g. widths of 100 and a
			// scroll of 150 give x values -150, -50 and 50, so drawing starts at column 1 at -50.
			if (x < 0)
			{
				colXOffset = x;
				firstCol = i;
			}
			// lastCol, exclusive, is the first column starting past the right edge.
			if (x > width)
			{
				lastCol = i;
				break;
			}
			x += state.colWidth[i];
		}
		
		int height = getSize().height - headFontHeight;
		// E.g. cells of 16, a header of 18 and a scroll of 40 give firstRow 2 starting at y 10,
		// its top hidden by the clip set below.
		int cellYOffset = headFontHeight - (scrollVertPos % cellFontHeight);
		int firstRow = scrollVertPos / cellFontHeight;
		// The extra row covers a partly shown one at the bottom.
		int lastRow = firstRow + (height / cellFontHeight) + 1;
		if (lastRow > state.rowCount)
			lastRow = state.rowCount;
		
		graphics.setFont(headFont);
		int colX = colXOffset;
		for (int i = firstCol; i < lastCol; i++)
		{
			if (!state.colValid[i])
				continue;
			
			Rectangle hotSpot = state.hotSpots[i];
			String label = state.colArray[i].getColumnLabel();
			
			graphics.setColor(StyleMgr.TABLE_HEAD_BGCOLOR);
			graphics.fillRect(hotSpot.x, hotSpot.y, hotSpot.width, hotSpot.height);
			
			if (state.sortArray[0] == i)
			{
				Image image;
				if (state.sortIncreasing)
					image = images[0];
				else
					image = images[1];
				
				graphics.drawImage(
								image,
								colX + 8 + headFontMetrics.stringWidth(label),
								(headFontHeight - imageH) / 2, this);
			}
			
			graphics.setColor(StyleMgr.TABLE_HEAD_COLOR);
			graphics.drawString(label, colX + HORZ_PAD, headFontAscent);
			
			colX += state.colWidth[i];
		}
		
		Rectangle clip = graphics.getClipBounds();
		// Keeps a row scrolled partly off the top from drawing over the header.
		graphics.setClip(0, headFontHeight, clip.width, clip.height);
		
		graphics.setFont(cellFont);
		int cellY = cellYOffset;
		for (int j, i = firstRow; i < lastRow; i++)
		{
			int cellX = colXOffset;
			for (j = firstCol; j < lastCol; j++)
			{
				if (!state.colValid[j])
					continue;
				
				graphics.setColor(
								(i % 2) == 0 ?
								StyleMgr.TABLE_CELL_BGCOLOR1 :
								StyleMgr.TABLE_CELL_BGCOLOR2);
				
				graphics.fillRect(
								cellX,
								cellY,
								state.colWidth[j] - 1,
								cellFontHeight);
				
				// Narrowed by the same 12 + imageW + 1 that calculateColWidth added, so the box is
				// at least as wide as the widest measured value.
				Rectangle clipBounds_ = new Rectangle(
													cellX + HORZ_PAD,
													cellY + VERT_PAD,
													state.colWidth[j] -
													(12 + imageW + 1),
													cellFontHeight - 2);
				graphics.setColor(StyleMgr.TABLE_CELL_COLOR);
				state.colArray[j].paint(
										graphics,
										clipBounds_,
										state.rowArray[i][j]);
				
				cellX += state.colWidth[j];
			}
			cellY += cellFontHeight;
		}
		
		graphics.setClip(0, 0, clip.width, clip.height);
	}
	
	//
	// Event handlers
	//
	public
	void actionPerformed (ActionEvent e)
	{
		clipBuffer = new StringBuffer();
		repaint();
	}
	
	/**
	 * Clicking a header sorts by its column, and clicking it again reverses the order.
	 */
	public synchronized void mouseClicked (MouseEvent e)
	{
		fixColumns();
		int x = e.getX();
		int y = e.getY();
		for (int i = 0; i < state.colCount; i++)
		{
			if (!state.colValid[i])
				continue;
			
			if (state.hotSpots[i].contains(x, y))
			{
				sort(i, true);
				return;
			}
		}
	}
	
	public synchronized
	void mousePressed (MouseEvent e)
	{
	}
	
	public
	void mouseReleased (MouseEvent e)
	{
	}
	
	public
	void mouseEntered (MouseEvent e)
	{
	}
	
	public
	void mouseExited (MouseEvent e)
	{
	}
	
	public synchronized
	void mouseMoved (MouseEvent e)
	{
		fixColumns();
		int x = e.getX();
		int y = e.getY();
		for (int i = 0; i < state.colCount; i++)
		{
			if (!state.colValid[i])
				continue;
			
			if (state.hotSpots[i].contains(x, y))
			{
				setCursor(Cursor.getPredefinedCursor(
													Cursor.HAND_CURSOR));
				return;
			}
		}
		
		setCursor(Cursor.getDefaultCursor());
	}
	
	public synchronized
	void mouseDragged (MouseEvent e)
	{
	}
	
	public
	void lostOwnership (
						Clipboard clipboard,
						Transferable contents)
	{
	}
	
	/**
	 * QuickSort calls this with two rows; a tie on the key at sortDepth falls through to the next
	 * key.
	 */
	public int compare (Object object1, Object object2)
	{
		if (state.sortDepth >= state.sortArray.length)
			return 0;
		
		if (state.sortArray[state.sortDepth] == -1)
			return 0;
		
		// On a tie, fall back to the next column in the sort order.
		int column = state.sortArray[state.sortDepth];
		int compare = state.colArray[column].compare(object1, object2);
		if (compare == 0)
		{
			// sortDepth is restored after the nested call so the next comparison starts at the
			// primary key; e.g. with keys {1, 0, -1, ...}, rows equal in column 1 are ordered by
			// column 0, and rows equal in both give 0 at the -1 slot.
			state.sortDepth += 1;
			compare = compare(object1, object2);
			state.sortDepth -= 1;
		}
		return compare;
	}
	
	//
	// Private methods
	//
	private void fixColumns ()
	{
		int oldColCount =
								(state.colArray == null) ?
								0 :
								state.colArray.length;
		
		int colCount_ = state.colCount;
		if (oldColCount < colCount_)
		{
			TableColumn[] array = new TableColumn[colCount_];
			state.colWidth = new int[colCount_];
			state.colValid = new boolean[colCount_];
			state.hotSpots = new Rectangle[colCount_];
			for (int i = 0; i < colCount_; i++)
			{
				array[i] =
								(i < oldColCount) ?
								state.colArray[i] :
								(TableColumn)colToAdd.elementAt(i - oldColCount);
				array[i].setColumnNumber(i);
				state.colWidth[i] = 0;
				state.colValid[i] = true;
				state.hotSpots[i] = new Rectangle();
			}
			state.colArray = array;
			colToAdd = new Vector();
		}
	}
	
	/**
	 * Appends queued rows after the stored ones, widens columns for them, and re-sorts when rows
	 * arrived since the last sort and a first key is set.
	 */
	private void fixRows ()
	{
		int oldRowCount =
								(state.rowArray == null) ?
								0 :
								state.rowArray.length;
		
		int rowCount_ = state.rowCount;
		if (oldRowCount < rowCount_)
		{
			String[][] array = new String[rowCount_][];
			
			for (int i = 0; i < rowCount_; i++)
			{
				array[i] =
								(i < oldRowCount) ?
								state.rowArray[i] :
								(String[])rowToAdd.elementAt(i - oldRowCount);
			}
			state.rowArray = array;
			rowToAdd = new Vector();
		}
		calculateColWidth(oldRowCount, rowCount_);
		
		if (state.sortNeeded && (state.sortArray[0] != -1))
		{
			sort(state.sortArray[0], false);
			state.sortNeeded = false;
		}
	}
	
	/**
	 * A column of width 0 is measured over all rows, others only over rows from oldRowCount on,
	 * and widths only grow; e.g. a widest value of 60 with an image 10 wide gives 83.
	 */
	private void calculateColWidth (int oldRowCount, int rowCount_)
	{
		int width = 0;
		Dimension dimension = null;
		for (int i = 0; i < state.colCount; i++)
		{
			if (!state.colValid[i])
				continue;
			
			int offset = (state.colWidth[i] == 0) ? 0 : oldRowCount;
			
			if (offset == 0)
				state.colWidth[i] = 0;
			// Nothing to measure: a measured column with no new rows, or no rows at all.
			if (offset == rowCount_)
				continue;
			
			dimension = state.colArray[i].getMaxDimension(
														state.rowArray,
														offset,
														rowCount_,
														cellFontMetrics);
			state.colWidth[i] = Math.max(
										state.colWidth[i],
										dimension.width + 12 + imageW + 1);
		}
	}
	
	//
	// Private constants
	//
	private final int		HORZ_PAD = 4;
	private final int		VERT_PAD = 1;
	/**
	 * Index 0 is the ascending arrow and 1 the descending one.
	 */
	private final String[]	IMAGE_NAMES = {
											"sortAscending.gif",
											"sortDescending.gif"
										};
	
	//
	// Private instance variables
	//
	private	TableState		state = null;
	
	private	Font			headFont = null;
	private	FontMetrics		headFontMetrics = null;
	private	int				headFontHeight = 0;
	private	int				headFontAscent = 0;
	private	Font			cellFont = null;
	private	FontMetrics		cellFontMetrics = null;
	private	int				cellFontHeight = 0;
	private	int				cellFontAscent = 0;
	private Image[]			images = null;
	private int				imageW = 0;
	private int				imageH = 0;
	
	/**
	 * Queued columns and rows, drained by fixColumns and fixRows.
	 */
	private Vector			colToAdd = null;
	private Vector			rowToAdd = null;
	
	private QuickSort		quickSort = null;
	
	private	Point			clipOrigin = null;
	private	Rectangle		clipBounds = null;
	private	StringBuffer	clipBuffer = null;
	
	private PopupMenu		popupMenu = null;
	
	//
	// Constructors
	//
	public Table ()
	{
		this(new TableState());
	}
	
	/**
	 * ScrolledPanel gets the same TableState object.
	 */
	public Table (TableState state)
	{
		super(state);
		this.state = state;
		
		headFont = StyleMgr.TABLE_HEAD_FONT;
		headFontMetrics = getFontMetrics(headFont);
		headFontHeight = headFontMetrics.getHeight() +
						(2 * VERT_PAD);
		headFontAscent = headFontMetrics.getAscent() +
						(1 * VERT_PAD);
		
		cellFont = StyleMgr.TABLE_CELL_FONT;
		cellFontMetrics = getFontMetrics(cellFont);
		cellFontHeight = cellFontMetrics.getHeight() +
						(2 * VERT_PAD);
		cellFontAscent = cellFontMetrics.getAscent() +
						(1 * VERT_PAD);
		
		images = ImageLoader.load(this, "/images/", IMAGE_NAMES);
		imageW = images[0].getWidth(this);
		imageH = images[0].getHeight(this);
		
		colToAdd = new Vector();
		rowToAdd = new Vector();
		
		quickSort = new QuickSort();
		clipOrigin = new Point(0, 0);
		clipBounds = new Rectangle(0, 0, 0, 0);
		
		scrollVert.setUnitIncrement(cellFontHeight);
		
		addMouseListener(this);
		addMouseMotionListener(this);
	}
}
