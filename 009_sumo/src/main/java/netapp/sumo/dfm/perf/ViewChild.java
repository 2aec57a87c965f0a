package netapp.sumo.dfm.perf;

import netapp.sumo.common.NamedComparator;
import netapp.sumo.zephyr.ZephyrProducer;

/**
 * Common abstract base class for named objects that belong to a View.
 */
public abstract class ViewChild extends NamedComparator implements ZephyrProducer {
	/**
	 * Null until a parent is set through the two-argument constructor or setParentView.
	 */
	View _parentView = null;
	
	ViewChild() {}
	
	/**
	 * Create a view child, explicitly specifying its name.
	 * @param name The name for this view child.
	 */
	public ViewChild(String name) {
		super(name);
	}
	
	/**
	 * Create a named view child and set the parent view pointer.
	 */
	public ViewChild(String name, View parentView) {
		super(name);
		setParentView(parentView);
	}
	
	/**
	 * Set the _parentView field to the indicated view.
	 * @param parentView The view this object belongs to.
	 */
	void setParentView(View parentView) { 
		_parentView = parentView; 
	} 

	/**
	 * @return The parent view for this object.
	 */
	View getParentView() { 
		return _parentView; 
	}
}
