package netapp.sumo.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import info.clearthought.layout.TableLayout;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.gui.tree.ObjectTreeNode;
import netapp.sumo.security.AuthenticationException;

/**
 * This dialog is used for viewing and editing a <code>View</code>: its charts,
 * a checkbox to enable/disable data collection, and input fields for the
 * View's name, sample rate, and sample buffer.
 */
public class PerfViewMainDlg 
	extends JDialog 
	implements ActionListener 
{
	private JCheckBox _cbEnable;
	private JComboBox _cbSampleRateUnit;
	private JComboBox _cbSampleBufferUnit;
	private JTextField _txtSampleRate;
	private JTextField _txtSampleBuffer;
	private JTextField _txtName;
	private JTable _table; // for all the charts

	private static final String[] _sampleRateUnitArray =
	{"second", "minute", "hour", "day", "week"};
	private static final String[] _sampleBufferUnitArray =
	{"minute", "hour", "day", "week"};

	private static final String[] _colNamesArray = { "Chart Name", "Chart Type" };

	private Appliance _appliance = null;
	private Group _group = null;
	private DefaultMutableTreeNode    _treeNode  = null;
	private View _view = null;
	private CounterGroup _cg = null;
	private boolean _modify = false;
	private String CHART_PREFIX = "Chart-";
	
	// Cleared only once OK has saved the view, so a dialog closed from its title bar is cancelled
	public boolean isCancel = true;

	/**
	 * Constructor for viewing or editing a <code>View</code>.
	 * 
	 * @param parent  the parent frame
	 * @param title   title of the dialog
	 * @param group   the group object
	 * @param appliance   the appliance; or null if to be applied to whole group
	 * @param view	  the view to show or edit; a new view has no counter group name
	 */
	public PerfViewMainDlg(Frame parent, 
						   String title, 
						   Group group, 
						   Appliance appliance, 
                           View view)
	{
		super(parent,title, true);
		_group = group;
		_appliance=appliance;
		_view=view;

		/*
		 * An existing view already has a counter group, which is fetched;
		 * otherwise a new, empty counter group is created.
		 */
		try {
			// Only the first counter group returned for this view is used; the flag set here later
			// makes OK call modify instead of create.
			if(view.getCounterGroupName()!=null){
				_cg = (CounterGroup) CounterGroup.getCounterGroups(Sumo.getCurrentDFM(),
					_view, true).iterator().next();
				_modify = true;
			}
			else{
				// A new view starts from an empty-named counter group, so the sample rate and
				// buffer read in initializeData are not positive and fall back to the defaults.
				_cg = new CounterGroup("");
			}
		}
		catch(AuthenticationException e) {
			Sumo.logException(e);
		}
		catch(NaException e) {
			DFM.logNaException(e);
		}

		// create and initialize GUI components
		initialize(parent);
		// Must run after initialize, because it fills the table and fields that initialize
		// creates.
		initializeData();
	}
	
	/**
	 * Copies the view and counter group values into the widgets; charts are listed only for an
	 * existing view.
	 */
	private void initializeData() {
			
		if(_modify) {
			DefaultTableModel dtm = (DefaultTableModel) _table.getModel();
			
			// Rows are added in the view's chart order, which Modify and Remove rely on to map a
			// row index to a chart.
			for(Iterator i = _view.getCharts().iterator(); i.hasNext(); ) {
				Chart chart = (Chart) i.next();
				dtm.addRow(new String[] { chart.getName(),
										    ChartRenderers.findDescription(chart.getType()) });
			}
		}
			_txtName.setText(_view.getName());	
            
		// A counter group that could not be fetched leaves the data collection fields empty.
		if(_cg == null)
			return;
		// The checkbox shows collection as enabled whenever the counter group is not stopped.
		_cbEnable.setSelected(!_cg.isStopped());
        if(_cg.getSampleRate() > 0) {
            displaySampleRate(_cg.getSampleRate());
        }
        else {
            // default sample rate: one minute
            displaySampleRate(CounterGroup.DEFAULT_SAMPLE_RATE);
        }
        if(_cg.getSampleBuffer() > 0) {
            displaySampleBuffer(_cg.getSampleBuffer());
        }
        else {
            // default sample buffer: five days
            displaySampleBuffer(CounterGroup.DEFAULT_SAMPLE_BUFFER);
        }
	}
	
	/**
	 * TimeConversion returns its result through static fields, so the conversion and the two reads
	 * must stay together with no other conversion in between.
	 */
	private void displaySampleRate(long seconds) {
		TimeConversion.convertFromSeconds(seconds);
        _txtSampleRate.setText(String.valueOf(TimeConversion.time));
        _cbSampleRateUnit.setSelectedItem(TimeConversion.unit);
	}
   
    private void displaySampleBuffer(long seconds) {
        TimeConversion.convertFromSeconds(seconds);
		_txtSampleBuffer.setText(String.valueOf(TimeConversion.time));
		_cbSampleBufferUnit.setSelectedItem(TimeConversion.unit);        
    }
	
	/**
	 * Does the actual work of creating buttons, panels, etc., for the dialog.
	 */
	private void initialize(Frame parent) 
	{
        int tableWidth = 300;
        int tableHeight = 100;
        int textWidth = 400;
        int textHeight = 25;
        int checkWidth = 50;
        int checkHeight = 25;
        int comboWidth = 75;
        int comboHeight = 25;
        
		// declare the row and column layouts
		final double FILL = TableLayout.FILL, PREF = TableLayout.PREFERRED, 
							PAD = 10;
		final double tableHghtLayout[][] = 
		{ 
			{ PAD, FILL, PAD, PREF, PAD }, 
			{ PAD, PREF, PAD, PREF, PAD, PREF, FILL, PAD } 
		};
		
		final double dataHghtLayout[][] = 
		{	{ PAD, PREF, PAD, PREF, PAD, PREF, FILL },
				{ PAD, PREF, PAD, PREF, PAD, PREF, PAD, PREF, FILL } 
		};
		
		final double viewNameLayout[][] =
		{ { PAD, FILL, PAD },
				{ PAD, FILL, PAD } 
		};
	
		final double buttonsLayout[][] =
		{ { FILL, PREF, PAD, PREF, PAD },
				{ PAD, PREF, PAD } 
		};
		
		final double dgLayout[][] = 
		{ { PAD, FILL, PAD },
				{ PAD, FILL, PAD, PREF, PAD, PREF, PAD, PREF, PAD } 
		};
		
		// create components
		DefaultTableModel model = new DefaultTableModel(null, _colNamesArray) {
			// Cells are read-only; names and types change only through the chart dialog.
			public boolean isCellEditable(int row, int column) { 
				return false;
			}
		};	
	
		_table = new JTable(model);
	    _table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane sp = new JScrollPane(_table);
	    sp.setPreferredSize(new Dimension(tableWidth, tableHeight));
		
		JPanel tablePanel = new JPanel();
		tablePanel.setBorder(new TitledBorder(Constants.CHARTS));
		tablePanel.setLayout(new TableLayout(tableHghtLayout));
		
		JPanel dataPanel = new JPanel();
		dataPanel.setBorder(new TitledBorder(Constants.DATA_COLLECTION));
		dataPanel.setLayout(new TableLayout(dataHghtLayout));
		
		JPanel nameOfViewPanel = new JPanel();
		nameOfViewPanel.setBorder(new TitledBorder(Constants.VIEW_NAME));
		nameOfViewPanel.setLayout(new TableLayout(viewNameLayout));

		JPanel viewButtonPanel = new JPanel();		
		viewButtonPanel.setLayout(new TableLayout(buttonsLayout));
		
		// The scroll pane spans rows 1 to 6 so the three buttons in column 3 sit beside it.
		tablePanel.add(sp, "1, 1, 1, 6");
		
		JButton addBtn = new JButton(Constants.ADD);
		addBtn.addActionListener(this);
		tablePanel.add(addBtn, "3, 1");
		
		JButton modifyBtn = new JButton(Constants.MODIFY);
		modifyBtn.addActionListener(this);
		tablePanel.add(modifyBtn, "3, 3");
		
		JButton removeBtn = new JButton(Constants.REMOVE);
		removeBtn.addActionListener(this);
		tablePanel.add(removeBtn, "3, 5");
		
		dataPanel.add(new JLabel(Constants.ENABLED), "1, 1");
		dataPanel.add(new JLabel(Constants.SAMPLE_RATE), "1, 3");
		dataPanel.add(new JLabel(Constants.SAMPLE_BUFFER), "1, 5");
		
        Dimension dim = new Dimension(checkWidth, checkHeight);
		_cbEnable = new JCheckBox();
        _cbEnable.setPreferredSize(dim);
		dataPanel.add(_cbEnable, "3, 1");
		
		_txtSampleRate= new JTextField();
        _txtSampleRate.setPreferredSize(dim);
		dataPanel.add(_txtSampleRate, "3, 3");
		
		_txtSampleBuffer = new JTextField();
        _txtSampleBuffer.setPreferredSize(dim);
		dataPanel.add(_txtSampleBuffer, "3, 5");
        
        dim = new Dimension(comboWidth, comboHeight);
        _cbSampleRateUnit = new JComboBox(_sampleRateUnitArray);
        _cbSampleRateUnit.setPreferredSize(dim);
        dataPanel.add(_cbSampleRateUnit, "5, 3");

        _cbSampleBufferUnit = new JComboBox(_sampleBufferUnitArray);
        _cbSampleBufferUnit.setPreferredSize(dim);        
        dataPanel.add(_cbSampleBufferUnit, "5, 5");        
		
		_txtName = new JTextField(); 
        dim = new Dimension(textWidth, textHeight);
        _txtName.setPreferredSize(dim);
		nameOfViewPanel.add(_txtName, "1, 1");
			
		JButton btn = new JButton(Constants.OK);
		btn.addActionListener(this);
		viewButtonPanel.add(btn, "1, 1");
		
		btn = new JButton(Constants.CANCEL);
		btn.addActionListener(this);
		viewButtonPanel.add(btn, "3, 1");
		
		// editing needs the modify permission and the view's counter group
        if(!_view.isAllowed(View.OP_MODIFY) || _cg == null) {
        	addBtn.setEnabled(false);
        	modifyBtn.setEnabled(false);
        	removeBtn.setEnabled(false);
        	_table.setEnabled(false);
			_cbSampleRateUnit.setEnabled(false);
			_cbSampleBufferUnit.setEnabled(false);			
			_txtName.setEnabled(false);
			_txtSampleRate.setEnabled(false);
			_txtSampleBuffer.setEnabled(false);
			_cbEnable.setEnabled(false);
        }
		
		getContentPane().setLayout(new TableLayout(dgLayout));
		getContentPane().add(tablePanel, "1,1");
		getContentPane().add(dataPanel, "1,3");
		getContentPane().add(nameOfViewPanel, "1,5");
		getContentPane().add(viewButtonPanel, "1,7");
	
		// show to user
		pack();	
		setResizable(false);
		setLocationRelativeTo(parent);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) 
	{
		if(Constants.ADD.equals(ae.getActionCommand())) {
			
            // lazy-initialize the tree
            if(_treeNode == null) {
                _treeNode = initializeTree();
            }
			
			// The chart is named before the add dialog opens, and is kept only if that dialog
			// leaves it with at least one line.
			Chart chart = new Chart("", _view);
			int n = 0; // eventually n would be the new biggest # appended to the chart
			
			for(Iterator i = _view.getCharts().iterator(); i.hasNext(); ) {
				Chart current = (Chart) i.next();
				String name = current.getName();
				// lastIndexOf takes the text after the last prefix, so "Chart-3" gives 3, while
				// "Chart-x" fails to parse and is skipped.
				int index = name.lastIndexOf(CHART_PREFIX);
				if(index != -1) {
					/* keep the largest number that follows CHART_PREFIX; names
					 * without a number there are skipped
					 */
					String suffix = name.substring(index + CHART_PREFIX.length());
					try{
						int number = Integer.parseInt(suffix);						
						if(number > n) { 
							n = number; 
						}
					} catch(NumberFormatException e) {
						continue;
					}					
				}
			}
			// The new number is one past the largest found, e.g. charts "Chart-2" and "Chart-7"
			// give "Chart-8"; with none it is "Chart-1".
			n++;
			chart.setName(new StringBuffer().append(CHART_PREFIX).append(n).toString());
			
			// show() blocks until the modal add dialog closes, so the check below sees its edits.
			new PerfViewAddDlg(this, _group, _appliance, _treeNode, chart, _cg).show();
			if(chart.getLines().size() > 0) {
				_view.addChart(chart);
				// The whole table model is rebuilt so row order matches the view's chart order
				// again.
				refreshTableList(_table,_view);
			}
			
		}
		else if(Constants.MODIFY.equals(ae.getActionCommand())) {
			if (_table.getSelectedRow() == -1) {
	            JOptionPane.showMessageDialog(this, Constants.CHART_NOT_SELECTED,
	            	Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);				
				return;
			}
			
			// lazy-initialize the tree
			if(_treeNode == null) {
				// initializeTree may return null after a failure, in which case it is attempted
				// again on the next click.
				_treeNode = initializeTree();
			}
			
			DefaultTableModel model = (DefaultTableModel) _table.getModel();
			Chart chart = _view.getChart(_table.getSelectedRow());
			new PerfViewAddDlg(this, _group, _appliance, _treeNode, chart, _cg).show();
			// The row is refreshed in place from the edited chart; the chart set is not re-sorted
			// here.
			model.setValueAt(chart.getName(), _table.getSelectedRow(), 0);
			model.setValueAt(ChartRenderers.findDescription(chart.getType()), 
				_table.getSelectedRow(), 1);
		}
		else if(Constants.REMOVE.equals(ae.getActionCommand())) {
			int index = _table.getSelectedRow();
			if(index != -1){
				DefaultTableModel model = (DefaultTableModel) _table.getModel();
				// The row is removed before the chart is fetched by the same index, so both must
				// still share one order.
				model.removeRow(index);
				/*
				 * The _view keeps a sorted set (TreeSet) of charts; the table
				 * rows are in the same order, so the row index picks the chart.
				 */
				Chart chart = _view.getChart(index);
				_view.deleteChart(chart);
			}
		}
		else if(Constants.CANCEL.equals(ae.getActionCommand())) {
			isCancel = true;
			dispose();
		}
		else if(Constants.OK.equals(ae.getActionCommand())) {
			// Without edit permission or the counter group, OK acts like Cancel and nothing is saved.
			if(!_view.isAllowed(View.OP_MODIFY) || _cg == null) {
				isCancel = true;
				dispose();
			}
			else{			
                // this is the view name
				String name = _txtName.getText();
				if(name.length() <= 0) {
		            JOptionPane.showMessageDialog(this, Constants.VIEW_NAME_NOT_DEFINED,
		            	Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);            
					return;
				}
				
				if(((DefaultTableModel) _table.getModel()).getRowCount() <= 0) {
					JOptionPane.showMessageDialog(this, Constants.VIEW_CHARTS_NOT_DEFINED,
						Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);            					
					return;
				}	
			
				String sampleRateStr = _txtSampleRate.getText();
				if(sampleRateStr.length() <= 0){
					JOptionPane.showMessageDialog(this, Constants.SAMPLERATE_NOT_DEFINED,
						Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);            					
					return;
				}
				
				// Make sure that sample rate is a valid number
				try {
					// Parsing as int rejects values above the int range, even though Long is used
					// below.
					Integer.parseInt(sampleRateStr);
				}
				catch(NumberFormatException nfe) {
					JOptionPane.showMessageDialog(this, Constants.SR_INPUT_NOT_NUMERIC,
						Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
					return;
				}
				if(Long.parseLong(sampleRateStr) <= 0) {
					JOptionPane.showMessageDialog(this, Constants.SAMPLERATE_LESS_THAN_ZERO,
						Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);            										
					return;
				}
				
                // convert the user input into a number of seconds
                TimeConversion.convertToSeconds(Long.parseLong(sampleRateStr), (String)
                    _cbSampleRateUnit.getSelectedItem());
                // display a warning message to the user if a low sample rate is being set.
                if(TimeConversion.time < 60) {
                    if(!Utility.showWarningDialog(this, Constants.WARNING_SAMPLE_RATE,
                        Constants.PROPERTY_CONFIRM_SAMPLE_RATE))
                    {
                        return;
                    }
                }
                // The rate is stored on the counter group at once, even if a later check returns
                // early.
                _cg.setSampleRate(TimeConversion.time);
				
				String sampleBufferStr = _txtSampleBuffer.getText();
				if(sampleBufferStr.length() <= 0) { // no value
					JOptionPane.showMessageDialog(this,Constants.SAMPLEBUFFER_NOT_DEFINED,
						Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);            					
					return;
				}
				try { // make sure that sample buffer is a valid number
					Integer.parseInt(sampleBufferStr);
				}
				catch(NumberFormatException nfe) {
					JOptionPane.showMessageDialog(this, Constants.SB_INPUT_NOT_NUMERIC,
						Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				if(Long.parseLong(sampleBufferStr) <= 0) {	// nonzero >0
					JOptionPane.showMessageDialog(this, Constants.SAMPLEBUFFER_LESS_THAN_ZERO,
						Constants.TITLE_WARNING, JOptionPane.WARNING_MESSAGE);            					
					return;
				}
                
                TimeConversion.convertToSeconds(Long.parseLong(sampleBufferStr), (String)
                    _cbSampleBufferUnit.getSelectedItem());  

                /*
				 * The sample buffer must be at least twice the sample rate.
				 * If it is not, the user is asked whether the buffer should be
				 * set to twice the sample rate.
				 */
				long sampleRate = _cg.getSampleRate();
				// Both values are in seconds here, e.g. a 30 second rate needs a buffer of at
				// least 60 seconds.
				if(TimeConversion.time < 2 * sampleRate) {
                    // The offered value is shown in the user's own unit, e.g. "10 minute" for a 5
                    // minute rate.
                    String offeredBuffer = new StringBuffer().append(2*Long.parseLong(sampleRateStr))
                        .append(" ").append((String) _cbSampleRateUnit.getSelectedItem())
                        .toString();
					if(JOptionPane.showConfirmDialog(this, Constants.SB_LESS_THAN_SR+offeredBuffer+"?",
						Constants.TITLE_WARNING, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) 
					{
						return;  
					} 
					else{
						_cg.setSampleBuffer(2 * sampleRate);
					}
				} else {
                    _cg.setSampleBuffer(TimeConversion.time);
                }
				
				// Old names are kept because modify finds the stored objects by their previous
				// names.
				String oldCGName = _cg.getName();
				String oldViewName = _view.getName();
				_cg.setName(name);

				_view.setName(name);
				// The view and its counter group always share the view name.
				_view.setCounterGroupName(name);				
	
				if(_appliance != null){
					_view.setApplianceNameOrId(_appliance.getName());
                    _cg.setApplianceNameOrId(_appliance.getName());
				} 
				else if(!_group.isGlobal()){
					_view.setGroupNameOrId(_group.getName());
					_cg.setGroupNameOrId(_group.getName());
				}
	
				try {

					DFM currentDFM = Sumo.getCurrentDFM();
					// Counter group then view, in that order, both for modify and create.
					if(_modify){							
						_cg.modify(currentDFM, oldCGName);
						_view.modify(currentDFM, oldViewName);
					}
					else{									
						_cg.create(currentDFM);
						_view.create(currentDFM);
					}
					
					// Starting or stopping follows the save on every OK, whether or not the
					// checkbox changed.
					if(_cbEnable.isSelected()) {
						_cg.start(currentDFM);				
					} 
					else {
						_cg.stop(currentDFM);
					}

				}
				catch(NaException nae) {
					if(_modify)
					{			            
			            JOptionPane.showMessageDialog(this,Constants.VIEW_MODIFY_FAILED,
			            Constants.TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
					}else{						
			            JOptionPane.showMessageDialog(this,Constants.VIEW_CREATE_FAILED,
			            	Constants.TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
					}
					DFM.logNaException(nae);
					// On failure the dialog stays open so the user can retry; isCancel stays
					// true.
					return;
				}
				
				isCancel = false;
				dispose();
			}			
		}
	}
	
    /**
     * Builds the tree of appliances used for picking counters.
     * @return The root node of the tree, or null if fetching failed.
     */
	private DefaultMutableTreeNode initializeTree()
	{
        try {
    		DFM currentDFM = Sumo.getCurrentDFM();
    		// With one appliance its node is filled at once; for a group, each member node is left
    		// unfilled.
    		if(_appliance != null){
                ObjectTreeNode root = new ObjectTreeNode(currentDFM);
    			PerfViewApplianceNode applianceNode = new PerfViewApplianceNode(_appliance);
    			applianceNode.fill();
    			root.add(applianceNode);
    			return root;
    		} 
    		else{
                ObjectTreeNode root = new ObjectTreeNode(currentDFM);
    			_group.fetchMembers(currentDFM);

                Set members = _group.getMembers();
                for(Iterator i = members.iterator(); i.hasNext(); ) {
                    Appliance app = (Appliance) i.next();
                    root.add(new PerfViewApplianceNode(app));
                }
                return root;                        
    		}
        }
        catch(NaException nae) {
            DFM.logNaException(nae);
            return null;
        }
	}
		
	View getView()
	{
		return _view;
	}
	
    // Rebuilds the table model from the charts of the view.
	public void refreshTableList(JTable table,View v){
		
		DefaultTableModel model = new DefaultTableModel(null, _colNamesArray) {
			public boolean isCellEditable(int row, int column) { 
				return false;
			}
		};
	
		// Reads from _view, not from the v parameter.
		for(Iterator i = _view.getCharts().iterator(); i.hasNext(); ) {
			Chart chart = (Chart) i.next();
			model.addRow(new String[] { chart.getName(),
									    ChartRenderers.findDescription(chart.getType()) });
		}
		table.setModel(model);
	}
}
