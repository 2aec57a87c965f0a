/*
 * Modal dialog that edits an existing Chart: the Chart tab holds its name and renderer type, and
 * the Counters tab pairs a table of chosen counters with a lazily filled counter tree. The
 * constructor stores the caller's chart, counter group and tree root, builds the widgets in
 * initialize(), then loads the chart's lines into the table in initializeData(). Each table row
 * encodes a data source as backslash-separated appliance, object, instance, counter and optional
 * label, plus a color string. On OK the chart's lines are cleared and rebuilt from the rows, and
 * each rebuilt data source is also added to the counter group.
 */
package netapp.sumo.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import info.clearthought.layout.TableLayout;

import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.Group;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.LostDataSourceEvent;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.gui.tree.LazyTreeListener;
import netapp.sumo.gui.tree.LazyTreeNode;

// Dialog box to add a chart to the perfview

public class PerfViewAddDlg extends JDialog implements ActionListener {
	
	/**
	 * Parent dialog, used to place this dialog and as the source of the View that every rebuilt
	 * Line is bound to.
	 */
	private PerfViewMainDlg m_parent = null;
    private JTextField m_txtName;
    private JComboBox m_cbChartType;
    private JTable m_table;
    private JTree m_tree;
    /**
     * Column 0 holds the encoded counter path and column 1 the color name; the renderer, editor
     * and editability rule all single out column index 1.
     */
    private String[] m_colNamesArray= {"Counter Name","Color"};

    private Group m_group = null;
    private Appliance m_appliance = null;

    /**
     * Chart edited in place: OK writes name, type and lines straight into it, and Cancel changes
     * nothing because no write happens before OK.
     */
    private Chart m_chart = null;
    /**
     * Counter group that receives every DataSource built on OK.
     */
    private CounterGroup m_cg = null;
    /**
     * Root of the counter tree; its depth layout decides the path counts that Add and the tree
     * tooltip test for.
     */
    private DefaultMutableTreeNode m_treeNode = null;
    
    /**
     * Handed to the LazyTreeListener that fills tree nodes on expansion.
     */
    private CursorMode m_cursorMode ;
    
	/**
	 * A single backslash joins the path parts; OK splits on the same character with the regex
	 * "\\\\", so the two must stay in step.
	 */
	private String m_separator = "\\";



	/**
	 * Constructor for PerfViewAddDlg.
	 * @param parent
	 * @param group
	 * @param appliance
	 * @param treeNode
	 * @param chart
	 * @param cg
	 */

	public PerfViewAddDlg(PerfViewMainDlg parent, Group group, Appliance appliance, DefaultMutableTreeNode treeNode, Chart chart,CounterGroup cg)
	{

		super(parent, Constants.CHART_WIN_TITLE, true);

		m_parent = parent;
        m_cursorMode = new CursorMode(this);

        m_group = group;
        m_appliance = appliance;
        m_chart = chart;
        m_cg = cg;
        m_treeNode = treeNode;

		// initialize must run first because initializeData writes into m_txtName, m_table and
		// m_cbChartType, which it creates.
		initialize();
		initializeData();
		
	}


	private  void initializeData(){

		// m_chart is dereferenced here without a null check, so a chart must always be supplied.
		m_txtName.setText(m_chart.getName());

		// Table Model, Add Columns
		DefaultTableModel dtm = (DefaultTableModel)m_table.getModel();

		// Each Line yields at most one row, built from the first data source of its data group
		// only.
		Vector lines = m_chart.getLines();

		for(int i = 0; i < lines.size(); i++){

			Line line = (Line)lines.elementAt(i);
			Vector dataSources = line.getDataGroup().getDataSources();
			
			// A line with no data sources is logged and gets no row, so OK drops it when it
			// rebuilds the chart's lines.
			if ( dataSources.size() < 1 )
			{
				Sumo.log( new LostDataSourceEvent( m_chart ) );
			}
			else
			{

			DataSource dataSource = (DataSource)dataSources.elementAt(0);

			String name	= null;
			// Non-null labels add a fifth segment, e.g. A\B\C\D becomes A\B\C\D\L; OK tells the
			// two apart by part count 4 or 5.
			String labels = dataSource.getLabels();
			
			if ( labels == null)

				name = new StringBuffer().append(Group.getNameFromID(dataSource.getApplianceName())).append(m_separator).append(dataSource.getPerfObjectName()).append(m_separator).append(dataSource.getInstanceName()).append(m_separator).append(dataSource.getCounterName()).toString();

			else
				name = new StringBuffer().append(Group.getNameFromID(dataSource.getApplianceName()) ).append(m_separator).append(dataSource.getPerfObjectName()).append(m_separator).append(dataSource.getInstanceName()).append(m_separator).append(dataSource.getCounterName()).append(m_separator).append(labels).toString();

			// Rows keep the chart's line order, which OK rebuilds the lines in.
			dtm.addRow(new String[] {name,line.getColor()});
		
			}
		}

		// Select Item
		m_cbChartType.setSelectedItem(ChartRenderers.findDescription(m_chart.getType()));
	}

	/**
     *  Initialize the dialog 
	 */

	private  void initialize() {

		int CHART_NAME_WIDTH = 200;
		int CHART_NAME_HEIGHT = 25;
  
		int LABEL_WIDTH = 75;
		int LABEL_HEIGHT = 25;
		
		int TABLE_WIDTH = 300;
		int TABLE_HEIGHT = 200;

		int BUTTON_WIDTH = 80;
		int BUTTON_HEIGHT = 25;
		
		int BROWSE_BUTTON_WIDTH = 75;
		int BROWSE_BUTTON_HEIGHT = 25;
		
		int DIALOG_WIDTH = 700;
		int DIALOG_HEIGHT = 400;

		int COLNAME_WIDTH = 300;

        // TableLayout sizes: the first array is column widths, the second row heights; 10 is a
        // fixed 10-pixel gap, -2 is PREFERRED and -1 is FILL, so controls sit at indexes 1 and 3.
        double sizeGeneral[][] = {
				{10, -2, 10, -2, -1},		// Columns
				{10, -2, 10, -2, -1}};	// Rows


		JPanel generalPP = new JPanel();

		generalPP.setLayout( new TableLayout( sizeGeneral ) );

		// Chart Name Label
		JLabel nameL = new JLabel(Constants.CHART_NAME);
		nameL.setPreferredSize(new Dimension(LABEL_WIDTH,LABEL_HEIGHT));
		// Constraint strings are "column,row" indexes into the size arrays above.
		generalPP.add(nameL,"1,1");
		
		// Chart Type Label
		JLabel chartTypeL = new JLabel(Constants.CHARTTYPE);
		chartTypeL.setPreferredSize(new Dimension(LABEL_WIDTH,LABEL_HEIGHT));
		generalPP.add(chartTypeL,"1,3");

		// Chart Name Entry Field
        m_txtName = new JTextField(m_chart!=null ? m_chart.getName() : "");
		m_txtName.setPreferredSize(new Dimension(CHART_NAME_WIDTH,CHART_NAME_HEIGHT));
		generalPP.add(m_txtName,"3,1");

		// Combo Box for Chart Types
		m_cbChartType = new JComboBox(ChartRenderers.getDescriptions());
		m_cbChartType.setPreferredSize(new Dimension(CHART_NAME_WIDTH,CHART_NAME_HEIGHT));
		generalPP.add(m_cbChartType, "3,3");
		
// Counters Tab of the dialog

		double sizeCounters [][] = {
				{10, -2, 10, -2, -1, -2, 10, -2, 10, -2, 10, -1, 10},		// Columns
				{10, -1, -2, 10, -2, -1, 10, -2, 10}};	// Rows

		
		
		JPanel countersPP = new JPanel();
		countersPP.setLayout( new TableLayout(sizeCounters ) );
		
		GridBagConstraints gbc = new GridBagConstraints();

		
		// Built with no data, so rows come only from initializeData and the Add button.
		DefaultTableModel dtm = new DefaultTableModel(null,m_colNamesArray){
			
		        public boolean isCellEditable(int row, int column) {
		        	// Keeping column 0 read-only guarantees OK can still parse every counter path.
		        	if (column == 1) return true;
		        	
		            return false;// Only the color column is editable
		        }
		    };

		// Create table 
		m_table = new JTable(dtm){

		    private final ColorCellRenderer _colorCellRenderer = new ColorCellRenderer();

	        // Column 1 gets the color-swatch renderer; every other column uses the default.
	        public TableCellRenderer getCellRenderer(int row, int col) {
	            TableCellRenderer tcr;
	            if (col != 1) tcr = super.getCellRenderer(row, col);
	            else tcr =_colorCellRenderer;
	            return tcr;
	        }
	        
	        public TableCellEditor getCellEditor(int row, int col) {
	            TableCellEditor tce;
	            if (col != 1) tce = super.getCellEditor(row, col);
	            else tce =  new DefaultCellEditor(Colors.getComboBox());

	            return tce;
	        }
	        
	        class ColorCellRenderer extends DefaultTableCellRenderer {
	            /**
	             * The cell text is cleared and the background set from Colors.toColor; any
	             * exception, including the NullPointerException from a null cell value, falls back
	             * to the text "auto" on white.
	             */
	            public void setValue(Object value) {
	            	try{
	            		String colorS = value.toString() ; 
	            		setText( "" );
	            		
	            		setBackground( Colors.toColor( colorS ) );
	            	}catch(Exception e){

	            		setText( "auto" );
	            		setBackground( Color.white );
	            	}
	            }
	        }
	        
	         /*********************************************************************************
	         * ToolTips for table cells: shows the cell content
	         **********************************************************************************/
		    public String getToolTipText(MouseEvent e) {
		    	
	        	String tip = null;
				int rowIndex = rowAtPoint( e.getPoint() );
				int colIndex = columnAtPoint( e.getPoint() );
				
				Object value = getValueAt( rowIndex, colIndex);
				// An empty cell shows no tooltip.
				if (value==null) return null ;
				tip = value.toString();
		    	
		        return tip;
		      }

		};

		// Make tool tip available to table
		ToolTipManager.sharedInstance().registerComponent(m_table); 
		// Turn off column re-ordering
		JTableHeader header = m_table.getTableHeader();
		header.setReorderingAllowed(false);
		// Only allow a single row selected at any time
		m_table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Set Column name widths
		m_table.getColumnModel().getColumn(0).setPreferredWidth(COLNAME_WIDTH);
		
		// Get the column header, add in the table and display
		JScrollPane sp = new JScrollPane(m_table);
		
		sp.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));

		// "1,1,7,5" spans from column 1, row 1 to column 7, row 5, so the table covers the left
		// side of the tab.
		countersPP.add(sp,"1,1,7,5");

		 JButton addButton = new JButton(Constants.ADDONLY);
		 addButton.addActionListener(this);
		 addButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		 
			// Add and Remove sit in column 9, rows 2 and 4, between the table and the tree.
			countersPP.add(addButton, "9, 2");
			
			JButton removeButton = new JButton(Constants.REMOVEONLY);
			 removeButton.addActionListener(this);
			 removeButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
			 countersPP.add(removeButton, "9, 4");
		 
		 //layout for second row: counter selection tree
		 DefaultTreeModel treeModel = new DefaultTreeModel( m_treeNode );
			m_tree = new JTree(treeModel){
				

			    public String getToolTipText(MouseEvent e){
			    	String tip = null;
			    	TreePath path = getPathForLocation( e.getX(), e.getY() );
			    	// A tooltip appears only for paths of exactly five nodes, where the last node
			    	// is taken as a counter node and its Counter's description is shown.
			    	if ( path == null || path.getPathCount() != 5 )
			    		return tip;
			    	PerfViewCounterNode tn = (PerfViewCounterNode)path.getLastPathComponent();
			    	Counter c = (Counter)tn.getNodeObject();
			    	return c.getDescription();
			    }
			};
			ToolTipManager.sharedInstance().registerComponent(m_tree);
			m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			m_tree.setShowsRootHandles(true);
			// Children are fetched only when a node is about to expand.
			m_tree.addTreeWillExpandListener(new LazyTreeListener(treeModel, m_cursorMode));
			m_tree.setRootVisible(false);

			JScrollPane tp = new JScrollPane(m_tree);
			tp.setBorder(BorderFactory.createEmptyBorder());
			tp.setPreferredSize(new Dimension(TABLE_WIDTH,TABLE_HEIGHT));
			// The tree spans column 11, the FILL column, across rows 1 to 5, so it takes the width
			// left over.
			countersPP.add(tp, "11,1,11,5");

				
		 // Outer layout: the tabs span columns 1 to 4 of row 1, OK sits in column 2 and Cancel in
		 // column 4 of row 3.
		 double sizes [][] = {
					{10, -1, -2, 10, -2, 10},		// Columns
					{10, -1, 10, -2, 10 }};	// Rows
					
		   
		// Add tabs
		getContentPane().setLayout(new TableLayout(sizes));
        Dimension dialogDim = new Dimension(DIALOG_WIDTH,DIALOG_HEIGHT);
		JTabbedPane tabbedPane = new JTabbedPane();
	
		tabbedPane.add("Chart",generalPP);
		tabbedPane.add("Counters",countersPP);
		
		// Add the tabs to the dialog
		
		getContentPane().add(tabbedPane,"1,1, 4, 1");        
	
	
		// Create and add the OK button
		JButton okButton = new JButton(Constants.OK);
		okButton.addActionListener(this);
		getContentPane().add(okButton,"2, 3");

		// Create and add the CANCEL button
		JButton cancelButton = new JButton(Constants.CANCEL);
		cancelButton.addActionListener(this);
		getContentPane().add(cancelButton,"4,3");

		// Pack the dialog
		pack();
		
		// Called after pack so the final size is used to center over the parent.
		setLocationRelativeTo(m_parent);
	}

	
	/**
     *  Handle button selections 
     *  - Add/remove counters
     *  - Apply or discard the chart settings
	 */

	public void actionPerformed(ActionEvent e) {

		// A JButton's action command defaults to its text, so dispatch compares against the same
		// constants used as button labels.
		if (Constants.ADDONLY.equals(e.getActionCommand())) {
			TreePath ancestor = m_tree.getSelectionPath();
			
			// Nothing selected: warn and add no row.
			if (ancestor ==null )	{
				JOptionPane.showMessageDialog( this, Constants.CHART_COUNTERS_NOT_DEFINED, Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE );
				return;
			}
			// Five nodes means a counter is selected: index 0 is the hidden root, then appliance,
			// object, instance and counter, matching the order OK splits back into parts 0 to 3.
			if( ancestor.getPathCount() == 5 ) {
				Object[] counterObjs = ancestor.getPath();
				LazyTreeNode ctn = ( LazyTreeNode )counterObjs[ 4 ];
				// A counter with labels is not a leaf, so selecting it directly adds nothing; the
				// user must pick one of its label nodes instead.
				if ( !ctn.isLeaf()) return;

				String name = new StringBuffer().append(Group.getNameFromID(counterObjs[ 1 ].toString())).append(m_separator).append( counterObjs[ 2 ].toString()).append( m_separator ).append( counterObjs[ 3 ].toString()).append(m_separator).append(counterObjs[ 4 ].toString()).toString();
				
				DefaultTableModel dtm = (DefaultTableModel)m_table.getModel();
				// New rows go in at the top with color "auto" and are selected, so newly added
				// counters become the first lines OK rebuilds.
				dtm.insertRow(0, new String[] {name,"auto"});
				//Select the row the user is working on
				m_table.setRowSelectionInterval(0, 0);
			} else if ( ancestor.getPathCount() == 6 ) {
				Object[] counterObjs = ancestor.getPath();
				
				// Counter with a label selected
				String name = new StringBuffer().append(Group.getNameFromID(counterObjs[ 1 ].toString())).append(m_separator).append( counterObjs[ 2 ].toString()).append( m_separator ).append( counterObjs[ 3 ].toString()).append(m_separator).append(counterObjs[ 4 ].toString()).append(m_separator).append(counterObjs[ 5 ].toString()).toString();
				DefaultTableModel dtm = (DefaultTableModel)m_table.getModel();
				dtm.insertRow(0, new String[] {name,"auto"});
				//Select the row the user is working on
				m_table.setRowSelectionInterval(0, 0);

			}
		} else if (Constants.REMOVE.equals(e.getActionCommand())) {
			// getSelectedRow returns -1 when no row is selected, and then nothing is removed.
			if (m_table.getSelectedRow()!=-1)
			{
				((DefaultTableModel)m_table.getModel()).removeRow(m_table.getSelectedRow());
			}
		} else if (Constants.OK.equals(e.getActionCommand())) {
			// Do some rudimentary validation checks
			String name = m_txtName.getText();
			// Only an exactly empty name is rejected; a name of spaces passes.
			if(name.compareTo("") == 0) {
				JOptionPane.showMessageDialog( this, Constants.CHART_NAME_NOT_DEFINED, Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE );
				return;
			}
			DefaultTableModel dtm = (DefaultTableModel)m_table.getModel();
			// At least one counter row is required before the chart is touched.
			if( dtm.getRowCount() <= 0){
				JOptionPane.showMessageDialog( this, Constants.CHART_COUNTERS_NOT_DEFINED, Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE );
				return;
			}
			
			// OK we're good
			
			// Clean out existing chart members
			m_chart.getLines().removeAllElements();
			
			// Configure	
			m_chart.setName(name);
			
			// findType reverses the description shown in the combo box.
			m_chart.setType(ChartRenderers.findType((String) (m_cbChartType.getSelectedItem())));
						
			for(int i=0;i < dtm.getRowCount(); i++){
				String rowName =(String)(dtm.getValueAt(i, 0));
				String color =(String)(dtm.getValueAt(i, 1));
				
				// "A\B\C\D" gives 4 parts (no labels) and "A\B\C\D\L" gives 5; a row splitting
				// into any other count produces no line and no data source.
				String parts[] = rowName.split("\\\\");
				
				// Check if counter has labels 
				
				if (parts.length == 4) {
				
					// Split into APPLIANCENAME, OBJECTNAME,
					// INSTANCENAME and COUNTERNAME
					DataSource ds  = new DataSource(new Appliance(parts[0]),
													new PerfObject(parts[1]),
													new Counter(parts[3]),
													new Instance(parts[2]));
					// Add DataSource to counter group
					m_cg.addDataSource(ds);
					
					// Add the line and set the color
					Line line = new Line(parts[3], m_parent.getView());
					
					line.setColor( color);
									
					line.getDataGroup().addDataSource(ds);
					m_chart.addLine(line);

				}else {
					// Has labels
					if (parts.length == 5) {
							// Split into APPLIANCENAME, OBJECTNAME,
							// INSTANCENAME, COUNTERNAME and LABELS
							DataSource ds  = new DataSource(new Appliance(parts[0]),
															new PerfObject(parts[1]),
															new Counter(parts[3]),
															new Instance(parts[2]),parts[4]);
							// Add DataSource to counter group
							m_cg.addDataSource(ds);
							// Add the line and set the color
							Line line = new Line(parts[3], m_parent.getView());
							
							line.setColor( color);
							line.getDataGroup().addDataSource(ds);
							m_chart.addLine(line);

					}
				}

			}
			
			// Closing the modal dialog returns control to the code that opened it, which then sees
			// the updated chart.
			dispose();
		} else if (Constants.CANCEL.equals(e.getActionCommand())) {
			dispose();
		} 
	}

}
