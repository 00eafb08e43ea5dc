/*
 * Shows a static help screen: on creation it only inflates the style centre help layout, holding
 * no state and handling no input.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.os.Bundle;

import team.creativethoughts.odm.R;

public class ODMobilityStyleCenterHelp  extends Activity{
	
	/**on create method, Initializing the view*/
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.style_centre_help);
}
}
