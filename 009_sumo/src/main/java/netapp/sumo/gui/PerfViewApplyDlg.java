/*
 * Modal dialog that lets the user pick an instance of one performance object, then copies a saved
 * View onto it. The tree has a DFM root holding either the single given appliance, filled at once,
 * or one unfilled node per group member, filled on expansion. OK walks the selected path for the
 * appliance and instance nodes; applyView then copies the view, points every data source at that
 * appliance and instance, and creates the counter group and then the view on the DFM, destroying
 * the group if the view fails. getResult returns the new view, or null if none was created.
 */
package netapp.sumo.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import info.clearthought.layout.TableLayout;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.Group;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.gui.tree.LazyTreeListener;
import netapp.sumo.gui.tree.ObjectTreeNode;

/**
 * A dialog allowing a user to select an instance for a
 * performance managed object so as to apply a saved view to that
 * object.
 */
public class PerfViewApplyDlg extends JDialog
	implements ActionListener
{
	private Group      _group;
	private Appliance  _appliance;
	private View       _view;
	private String     _newViewName;
	/**
	 * Restricts appliance nodes to this one performance object and is shown in the instructions
	 * and the error text.
	 */
	private String     _objectName;
	private JTree      _tree;
	private	CursorMode _cursorMode;
	/**
	 * Set only once both the counter group and the view have been created; stays null on cancel,
	 * missing selection or error.
	 */
	private View       _newView;

	private static final String DIALOG_TITLE =
		"Apply Performance View";

	private static final String DIALOG_DESC_BEGIN =
		"Apply the Performance View to a ";

	private static final String DIALOG_DESC_END =
		" instance below:";

	private static final String DIALOG_ERR_NO_INSTANCE_BEGIN =
		"Please select a ";

	private static final String DIALOG_ERR_NO_INSTANCE_END =
		" instance.";

	public PerfViewApplyDlg( Frame parent,
							 Group group,
							 Appliance app,
							 View view,
							 String viewName,
							 String perfObjectName )
	{
		super( parent, DIALOG_TITLE, true );

		_group       = group;
		_appliance   = app;
		_view        = view;
		_newViewName = viewName;
		_objectName  = perfObjectName;
		_cursorMode  = new CursorMode( this );
		
		Container cp = getContentPane();
		cp.add( createComponents() );
		
		pack();
		setLocationRelativeTo( parent );
	}

	public void actionPerformed( ActionEvent ae )
	{
		// Any other command, such as Cancel, skips straight to dispose.
		if ( Constants.OK.equals( ae.getActionCommand() ) )
		{
			Appliance app  = null;
			Instance  inst = null;

			TreePath tp = _tree.getSelectionPath();
			if ( tp != null )
			{
				Object[] path = tp.getPath();
				// Every element of the path is checked, so the appliance and instance are found
				// whatever the tree depth between them.
				for ( int i = 0; i < path.length; ++i )
				{
					Object elem = path[ i ];
					if ( elem instanceof PerfViewApplianceNode )
						app = (Appliance)((PerfViewApplianceNode)elem).getNodeObject();
					else if ( elem instanceof PerfViewInstanceNode )
						inst = (Instance)((PerfViewInstanceNode)elem).getNodeObject();
				}
			}
			
			// With no instance chosen the error is shown and the dialog stays open for another
			// choice.
			if ( inst == null )
			{
				StringBuffer sb = new StringBuffer();
				sb.append( DIALOG_ERR_NO_INSTANCE_BEGIN );
				sb.append( _objectName );
				sb.append( DIALOG_ERR_NO_INSTANCE_END );
				JOptionPane.showMessageDialog(
					this,
					sb.toString(),
					Constants.TITLE_ERROR,
					JOptionPane.ERROR_MESSAGE );
				return;
			}

			// dispose runs afterwards whether applyView succeeded or not; failures surface only as
			// error dialogs and a null getResult.
			applyView( app, inst );
		}

		dispose();
	}

	public View getResult()
	{
		return _newView;
	}

	private JPanel createComponents()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( DIALOG_DESC_BEGIN );
		sb.append( _objectName );
		sb.append( DIALOG_DESC_END );
		
		JTextArea instr = new JTextArea( sb.toString() );
		Utility.configureAsLabel( instr );
		
		// createTree returns null after reporting a DFM error, leaving the tree with no root.
		DefaultTreeModel treeModel = new DefaultTreeModel( createTree() );
		_tree = new JTree( treeModel );
		
		_tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		_tree.setShowsRootHandles( true );
		// Group member nodes start empty and are filled here when first expanded.
		_tree.addTreeWillExpandListener( new LazyTreeListener( treeModel, _cursorMode) );
		_tree.setRootVisible(false);
		JScrollPane tp = new JScrollPane( _tree );		
		
		JButton ok = new JButton(Constants.OK);
		ok.addActionListener( this );
		
		JButton cancel = new JButton(Constants.CANCEL );
		cancel.addActionListener( this );

		JPanel gbp = new JPanel();
		gbp.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		// The FILL first column pushes both buttons to the right; the 5-pixel rows separate text,
		// tree and buttons.
		double sizes[][] = {
				{ TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, 5, TableLayout.FILL, 5, TableLayout.PREFERRED } 
		};
		gbp.setLayout( new TableLayout( sizes ) );
		gbp.add( instr, "0,0,2,0" );
		gbp.add( tp, "0,2,2,2"  );
		gbp.add( ok, "1,4" );
		gbp.add( cancel, "2,4" );

		gbp.setPreferredSize( new Dimension( 300, 300 ) );
		
		return gbp;
	}
	
	private DefaultMutableTreeNode createTree()
	{
		try
		{
			DFM dfm = Sumo.getCurrentDFM();
			// A given appliance takes precedence over the group; it is filled now, and with
			// counters hidden the tree ends at instances.
			if ( _appliance != null )
			{
				ObjectTreeNode dfmNode = new ObjectTreeNode( dfm );
				PerfViewApplianceNode applianceNode =
					new PerfViewApplianceNode( _appliance, _objectName, false );
				applianceNode.fill();
				dfmNode.add( applianceNode );
				return dfmNode;
			}
			else
			{
				ObjectTreeNode dfmNode = new ObjectTreeNode( dfm );
				// Members are fetched from the DFM before they are read.
				_group.fetchMembers( dfm );
				TreeSet appliances = _group.getMembers();
				Iterator ait = appliances.iterator();
				while ( ait.hasNext() )
				{
					Appliance app = (Appliance)ait.next();
					PerfViewApplianceNode applianceNode =
						new PerfViewApplianceNode( app, _objectName, false );
					dfmNode.add( applianceNode );
				}
				return dfmNode;
			}
		}
		catch( NaException e )
		{
			Utility.showExceptionDialog( this, e );
			return null;
		}
	}

	private void applyView( Appliance app, Instance inst )
	{
		// Works on _view.copy(), giving the copy and its counter group the new name.
		View newView = _view.copy();
		newView.setName( _newViewName );
		newView.setCounterGroupName( _newViewName );

		CounterGroup newGroup = new CounterGroup( _newViewName );
		
		// Scope is cleared, then set for a non-global group and for a given appliance; both may
		// end up set.
		newView.setGroupNameOrId( null );
		newView.setApplianceNameOrId( null );
		if ( _group != null && !_group.isGlobal() )
		{
			newView.setGroupNameOrId( _group.getName() );
			newGroup.setGroupNameOrId( _group.getName() );
		}
		if ( _appliance != null )
		{
			newView.setApplianceNameOrId( _appliance.getName() );
			newGroup.setApplianceNameOrId( _appliance.getName() );
		}
		
		TreeSet charts = newView.getCharts();
		Iterator cit = charts.iterator();
		while ( cit.hasNext() )
		{
			Chart chart =
				(Chart)cit.next();
			Enumeration linesEnum =
				chart.getLines().elements();
			while ( linesEnum.hasMoreElements() )
			{
				Line line =
					(Line)linesEnum.nextElement();
				Enumeration dataSrcEnum =
					line.getDataGroup().getDataSources().elements();
				while ( dataSrcEnum.hasMoreElements() )
				{
					DataSource dataSrc =
						(DataSource)dataSrcEnum.nextElement();
					// Each data source drops its group and takes the chosen appliance and instance
					// while keeping its object and counter, then joins the new counter group.
					dataSrc.setGroupName( null );
					dataSrc.setApplianceName( app.getName() );
					dataSrc.setInstanceName( inst.getName() );
					newGroup.addDataSource( dataSrc );
				}
			}
		}

		DFM dfm = Sumo.getCurrentDFM();
		try
		{
			// The counter group is created before the view that names it; if view creation fails
			// the group is destroyed, and an error from that rollback is shown before the original
			// one.
			newGroup.create( dfm );
		}
		catch( NaException e )
		{
			Utility.showExceptionDialog( this, e );
			return;
		}
		
		try
		{
			newView.create( dfm );
		}
		catch( NaException e ) 
		{
			// Roll back the counter group created above
			try
			{
				newGroup.destroy( dfm );
			}
			catch( NaException e2 )
			{
				Utility.showExceptionDialog( this, e2 );
			}

			Utility.showExceptionDialog( this, e );
			return;
		}

		// Reached only when both creations succeed.
		_newView = newView;
	}
}
