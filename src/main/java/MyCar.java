/*
 * Runs a phone app that logs odometer readings with the amount of gas filled, and reports distance
 * travelled and average gas use in European or American units. On the first start, startApp hands
 * set-up to a MyCarLoader thread; later starts show the screen saved in currentDisplayable. Each
 * get...Form method builds its screen once, caches it in a field and refreshes its contents on
 * every call. commandAction is the one listener: it picks the next screen based on which screen
 * raised the command. Shared state includes the unit and decimal settings, the record list
 * mirrored in storage, and one reused message form whose Back target sits in nextDisplayable.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as both the MIDlet and the single CommandListener for every screen it builds, so each
 * screen's commands come back into commandAction.
 */
public class MyCar extends MIDlet implements CommandListener {
	// permanent varables
	Display display;
	/**
	 * The screen the app treats as current; startApp restores it on resume, and the splash screen
	 * shows it when dismissed, so it must be set before the splash closes.
	 */
	Displayable currentDisplayable;
	private Displayable lastDisplayable;
	private Displayable nextDisplayable;
	List mainList;
	Form loadingForm;
	private Form settingForm;
	private Form addForm;
	private Form confirmForm;
	private List reportList;
	private Form generalReportForm;
	private Form dateReportForm_1;
	private Form dateReportForm_2;
	private Form lastReportsForm;
	
	private Form confirmOverwriteForm;
	private Form confirmResetForm;
	
	private Form aboutForm;
	private Form helpForm;
	private Form messageForm;
	
	SplashCanvas splashCanvas;
	Gauge gauge;
	private Thread thread;
	Alert alertMemError;
	
	private ChoiceGroup unitsCG, decimalCG;
	private TextField odometerTF, gasTF;
	
	/**
	 * Values parsed from the add form, kept after the add attempt so the overwrite confirmation
	 * can update the record with the same numbers.
	 */
	private long longOdometer, longGas;
	private long time;
	private String tempGasStr, tempOdometerStr;
	/**
	 * Set when the user backs out of the overwrite confirmation, so the add form keeps the text
	 * already typed instead of clearing it.
	 */
	private boolean sameOdometer;
	
	private StringItem lastOdometerSI;
	private StringItem presentOdometerSI;
	private StringItem gasSI;
	
	private String lastOdometerStr;
	private String presentOdometerStr;
	private String gasStr;
	
	private StringItem distanceSI;
	private StringItem averageGasSI;
	private String distanceStr;
	private String averageGasStr;
	
	// for date report form
	private DateField fromDF;
	private DateField toDF;
	/**
	 * Millisecond bounds of the by-date report, taken from the two date fields.
	 */
	private long minDate;
	private long maxDate;
	
	private StringItem distanceByDateSI;
	private StringItem averageGasByDateSI;
	private String distanceByDateStr;
	private String averageGasByDateStr;
	
	// for last reports form
	private String lastReadingsStr;
	
	/**
	 * Persistent settings store; commandAction writes the unit type and decimal mode here when the
	 * settings form is confirmed.
	 */
	MyCarDB units;
	static final int EUROPEAN = 1;
	static final int AMERICAN = 2;
	/**
	 * EUROPEAN or AMERICAN once set; 0 means not set, and the settings form then shows European.
	 */
	int currUnit;
	
	static final int NO_DECIMAL = 1;
	static final int ALLOW_DECIMAL = 2;
	/**
	 * NO_DECIMAL or ALLOW_DECIMAL; 0 means not set and is shown as numbers only.
	 */
	int decimal;

    /**
     * Record storage; each add, update and reset writes here before or alongside the in-memory
     * vector.
     */
    MyCarRecordsDB records;
    private MyCarRecord newRecord;
    /**
     * In-memory list of MyCarRecord objects kept in step with records; its size decides whether an
     * odometer check runs and whether reports are offered.
     */
    Vector vecRecords;
    /**
     * Helper that validates readings and computes the report strings from the records.
     */
    MyCarMethods methods;
    Calendar calendar;
    
	// commands
	Command nextCommand;
	Command addCommand;
	private Command deleteCommand;
	private Command resetCommand;
	Command okCommand;
	Command backCommand;
	Command exitCommand;
	private Command aboutCommand;
	private Command helpCommand;
	Command settingCommand;
	
	// application constants
	private final String APP_VERSION = "ver " + getAppProperty("MIDlet-Version");
	/**
	 * Read from the MIDlet's application properties when the instance is built, and used as the
	 * title of the message form and in the help and about texts.
	 */
	final String APP_NAME = getAppProperty("MIDlet-Name");
	private static final String APP_SPLASH = "/MyCarSplash.png";
	
	// about
	final String ABOUT_STR = APP_NAME + ", version "
			+ getAppProperty("MIDlet-Version")
			+ "\nCopyright 2003 Acme Mobile Corp."
			+ " All rights reserved."
			+ " Developed by "
			+ getAppProperty("MIDlet-Vendor")
			+ " " 
			+ getAppProperty("MIDlet-Info-URL")
			+ "\nSoftware is provided \"AS IS\" without warranty"
			+ " of any kind. In no event, shall we be liable for any claim,"
			+ " damages or other liability.";
						
	// scrollable help text
	private final String HELP_STR =
		"Scroll down to the desired option and press joystick or select 'Next'."
		+ " Select 'Add' to add new odometer reading and quantity of gas filled."
		+ " Select 'Report' to view the general report, detailed by dates report or the last readings."
		+ " Select 'Setting' to switch between American and European measurement systems and to set the mode of data entering."
		+ " Select 'Reset' to delete all of the records from the phone's memory."
		+ " Select 'About' to learn more about " + APP_NAME + ". "
		+ "Select 'Exit' to exit the application.";
	
	/**
	 * Shown in the out-of-memory alerts that precede exit().
	 */
	private static final String OUT_OF_MEM = "There is not enough memory to complete this operation. Press OK to exit the application.";
	private static final String	RECORD_ADDED = "Record adding succeeded.";
	private static final String RECORD_NOT_ADDED = "Record adding failed.";
	private static final String MSG_DEL_1 = "One record deleted successfully.";
	private static final String MSG_DEL_2 = " records were successfully deleted.";
	private static final String NOT_DELETED = "There were no records between selected dates. Nothing was deleted.";
	private static final String NO_DATES = "There are no records between selected dates.";
	private static final String NO_DISTANCE = "No distance was traveled between selected dates. Try to enlarge dates span.";
	private static final String STILL_NO_DISTANCE = "No distance was traveled yet.";
	private static final String WRONG_DATES = "Please enter valid dates. Please note that the 'from' date cannot exceed the 'to' date.";
	
	private static final String NO_RECORDS =
		"There are no records in the phone's memory.";
	private static final String INVALID_DATA =
		"Please fill both text boxes before proceeding.";
	private static final String INVALID_NUMBER =
		"You can only enter numbers and one decimal point into the text boxes.";
	private static final String INVALID_ODOMETER =
		"Please enter valid odometer reading. The value you entered is less than the previous reading.";
	private static final String SAME_ODOMETER =
		"The odometer reading you just entered already exists in the database. Would you like to update the gas reading for this odometer reading?";
	
	private static final String UPDATED =
		"Record update succeeded.";
	private static final String NOT_UPDATED =
		"Record update failed.";
		
	private static final String INVALID_GAZ =
		"Please enter values greater than zero into the text boxes.";

	private static final String NO_REPORT =
		"There are no records in the phone's memory for the requested period.";
	private static final String RESET_STR = "As the result of this action all the records will be deleted.";
	private static final String RESET_OK = "Records reset succeeded.";
	private static final String RECORD_NOT_DELETED = "Records deleting failed.";

	private static final String ERROR = "Error reaching saved data.";
	private static final String NOT_ENOUGH_DATA =
			"There is not enough records in the phone's memory to complete this report.";

	/**
	* Terminate and delete MIDlet
	*/
	public void exit(){
		// destroyApp must run first because notifyDestroyed only tells the platform the MIDlet is
		// finished; it does not call destroyApp, so skipping it would leave the stores open.
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	* Called when MIDlet is paused.
	* Remembers the displayed screen unless the main list is current.
	*/
	public void pauseApp(){
		// Once the main list has been reached it is kept as the resume screen; otherwise whatever
		// the display shows is saved for startApp.
		if(currentDisplayable != mainList){
			currentDisplayable = display.getCurrent();
		}
	}

	/**
	* Called when MIDlet is started.
	* Checks whether the MIDlet have been already started and initialize/starts or resumes the MIDlet.
	*/
	public void startApp(){
		// A null display marks a first start; on a resume the display already exists and the saved
		// screen is simply shown again.
		if (display == null){
			thread = new MyCarLoader(this);
			thread.start();
		}
		else display.setCurrent(currentDisplayable);
										
	}

	/**
	* Return Setting form
	* @return Form
	*/
	final Form getSettingForm(){
		
		// The choice groups are created once with the form; later calls only reselect their
		// entries to match the current settings.
		if (settingForm == null){
			settingForm = new Form("Setting");
			unitsCG = new ChoiceGroup(
					"Units Type",
					Choice.EXCLUSIVE,
					new String[]{
						"European",
						"American"},
					null);

			decimalCG = new ChoiceGroup(
					"Data Entering",
					Choice.EXCLUSIVE,
					new String[]{
						"Numbers only",
						"Allow decimal point"},
					null);

								
			settingForm.append(unitsCG);
			settingForm.append(decimalCG);
			settingForm.addCommand(okCommand);
			settingForm.setCommandListener(this);
		}
		
		// Index 0 is European and index 1 is American, matching the order of the choice strings;
		// unset value 0 falls through to European.
		switch(currUnit){
			case EUROPEAN:
			case 0:
				unitsCG.setSelectedIndex(0, true);
				break;
			case AMERICAN:
				unitsCG.setSelectedIndex(1, true);
				break;	

		}
		
		// Unset value 0 shares the NO_DECIMAL branch, so a fresh install shows "Numbers only".
		switch(decimal){
			case 0:
			case NO_DECIMAL:
				decimalCG.setSelectedIndex(0, true);
				break;
			case ALLOW_DECIMAL:
				decimalCG.setSelectedIndex(1, true);
				break;	

		}
		
		return settingForm;
	}
		
	/**
	* Return Message form
	* @return Form
	*/
	private Form getMessageForm(String message, Displayable nextDisplayable){

			// A single message form serves every notice in the app, so each call replaces both the
			// text and the place Back leads to.
			if (messageForm == null){
				messageForm = new Form(APP_NAME);
				messageForm.addCommand(backCommand);
				messageForm.setCommandListener(this);
			}
			
			// Removes the previous message so the form holds exactly one item.
			if(messageForm.size() > 0)
				messageForm.delete(0);
			messageForm.append(message);
			// commandAction reads this when Back is pressed on the message form; a later
			// getMessageForm call overwrites it.
			this.nextDisplayable = nextDisplayable;

		return messageForm;
	}

	/**
	* Return About form
	* @return Form
	*/
	private Form getAboutForm(){
			
		if (aboutForm == null){
			aboutForm = new Form("About");
            aboutForm.append(ABOUT_STR);
            aboutForm.addCommand(backCommand);
            aboutForm.setCommandListener(this);
		}
		
		return aboutForm;
	}

	/**
	* Return Help form
	* @return Form
	*/
	private Form getHelpForm(){
			
		if (helpForm == null){
			helpForm = new Form("Help");
            helpForm.append(HELP_STR);
            helpForm.addCommand(backCommand);
            helpForm.setCommandListener(this);
		}
		
		return helpForm;
	}
	
	/**
	* Return Add form
	* @return Form
	*/
	private Form getAddForm(){
			
		// The form alternates label placeholders and text fields; the real labels are set on each
		// call because they depend on the unit setting.
		if (addForm == null){
			addForm = new Form("Add Record");

			// Maximum size 9 for the odometer field and 6 for the gas field below.
			odometerTF = new TextField(
				"",
				"",
				9,
				TextField.NUMERIC);
				
			gasTF = new TextField(
				"",
				"",
				6,
				TextField.NUMERIC);
				
			addForm.append("");
			addForm.append(odometerTF);
			addForm.append("");
			addForm.append(gasTF);

			addForm.addCommand(addCommand);
			addForm.addCommand(backCommand);
			addForm.setCommandListener(this);
		}
		
		// ANY lets the user type a decimal point; NUMERIC limits entry to digits. The constraints
		// are reapplied on every call so a settings change takes effect the next time the form
		// opens.
		if(decimal == ALLOW_DECIMAL){
			odometerTF.setConstraints(TextField.ANY);
				
			gasTF.setConstraints(TextField.ANY);
		}
		else{
			odometerTF.setConstraints(TextField.NUMERIC);
				
			gasTF.setConstraints(TextField.NUMERIC);
		}	
		
		// Any value other than AMERICAN, including the unset 0, gets metric labels.
		if(currUnit == AMERICAN){
			odometerTF.setLabel("Odometer (miles)");
			gasTF.setLabel("Gas filled (gallons)");
		}
		else{
			odometerTF.setLabel("Odometer (km)");
			gasTF.setLabel("Gas filled (liters)");
			
		}
		
			
		// The flag is used only once: it keeps the typed values on the return from the overwrite
		// question, then resets so the next normal open starts with empty fields.
		if(sameOdometer)
			sameOdometer = false;
			// reading already filled in text fields	
		else{
			odometerTF.setString("");
			gasTF.setString("");
		}
		
		return addForm;
	}
	
	/**
	* Return Confitm form
	* @return Form
	*/
	private Form getConfirmForm(){
			
		// The items are created with the current strings and then set again below on every call,
		// so the confirmation always shows the latest add.
		if (confirmForm == null){
			confirmForm = new Form("Add Record");
			lastOdometerSI = new StringItem(
				"Last odometer reading: ",
				lastOdometerStr);
			
			presentOdometerSI = new StringItem(
				"Present odometer reading: ",
				presentOdometerStr);
				
			gasSI = new StringItem("Gas filled: ", gasStr);
			
			confirmForm.append(lastOdometerSI);
			confirmForm.append(presentOdometerSI);
			confirmForm.append(gasSI);
			
			confirmForm.addCommand(okCommand);
			confirmForm.setCommandListener(this);
		}
		
		// Called after a successful add, when these three strings have just been filled in by
		// commandAction.
		lastOdometerSI.setText(lastOdometerStr);
		presentOdometerSI.setText(presentOdometerStr);
		gasSI.setText(gasStr);
		
		return confirmForm;
	}

	/**
	* Return Confitm Overwrite form
	* @return Form
	*/
	private Form getConfirmOverwriteForm(){
			
		if (confirmOverwriteForm == null){
			confirmOverwriteForm = new Form("Add Record");
			confirmOverwriteForm.append(SAME_ODOMETER);
			confirmOverwriteForm.addCommand(okCommand);
			confirmOverwriteForm.addCommand(backCommand);
			confirmOverwriteForm.setCommandListener(this);
		}
		
		return confirmOverwriteForm;
	}
	
	/**
	* Return Report list
	* @return Displayable
	*/
	private Displayable getReportList(){
		// Item labels here must match the strings commandAction compares against ("General", "By
		// Date", "Last Readings").
		if (reportList == null){
			reportList = new List("Report", Choice.IMPLICIT,
				new String[]{"General", "By Date", "Last Readings"}, null);

			reportList.addCommand(nextCommand);
			reportList.addCommand(backCommand);
			reportList.setCommandListener(this);
		}
			
		// With no records, the user gets a notice that leads back to the main list instead of the
		// report menu.
		if(vecRecords.size() == 0){
			return getMessageForm(NO_RECORDS, mainList);
			}
			
		return reportList;
	}
	
	/**
	* Return General report form
	* @return Form
	*/
	private Form getGeneralReportForm(){
		
		// The items are built once; their text is recomputed from methods on every call below.
		if (generalReportForm == null){
			generalReportForm = new Form("MyCar Report");
			
			distanceSI = new StringItem("Distance traveled: ", distanceStr);
			averageGasSI = new StringItem("Average gas usage: ", averageGasStr);

			generalReportForm.append(distanceSI);
			generalReportForm.append(averageGasSI);

			generalReportForm.addCommand(okCommand);
			generalReportForm.setCommandListener(this);
		}
		
		// Distance and average come from methods in the unit currently selected; the 0L, 0L
		// arguments are what the general report passes for its date bounds.
		try{
			switch (currUnit){
			
				case EUROPEAN:
					System.out.println("case MyCar.EUROPEAN");
					
					distanceStr = methods.getKmTravelled();
					averageGasStr = methods.getAverageGasEuro(0L, 0L);
					break;
	
				case AMERICAN:
					System.out.println("case MyCar.AMERICAN");
					
					distanceStr = methods.getMilesTravelled();
					averageGasStr = methods.getAverageGasAmerican(0L, 0L);
					break;

			}
		}
		catch(NoDistanceException e){
			// A NoDistanceException from methods becomes a notice whose Back leads to the report
			// list.
			return getMessageForm(STILL_NO_DISTANCE, reportList);
		}		
		catch(Exception e){
			// Any other failure while building the report prints the trace and closes the app.
			e.printStackTrace();
			exit();
		}		
		
		distanceSI.setText(distanceStr);
		averageGasSI.setText(averageGasStr);

		return generalReportForm;
	}
	
	/**
	* Return DateReport form_1
	* @return Form
	*/
	private Form getDateReportForm_1(){
		
		// Both date fields use DATE mode, so only the day is picked.
		if (dateReportForm_1 == null){
			dateReportForm_1 = new Form("MyCar Report");
			
			fromDF = new DateField("From", DateField.DATE);
			toDF = new DateField("To", DateField.DATE);

			dateReportForm_1.append(fromDF);
			dateReportForm_1.append(toDF);

			dateReportForm_1.addCommand(nextCommand);
			dateReportForm_1.addCommand(backCommand);
			
			dateReportForm_1.setCommandListener(this);
		}
		
		// The fields are reset to the first and last record dates each time the form is fetched
		// through this method; returning from the result screen skips this, so the user's chosen
		// dates stay.
		fromDF.setDate(
			new Date(
				methods.getFirstDate()));	

		toDF.setDate(
			new Date(
				methods.getLastDate()));	

		return dateReportForm_1;
	}

	/**
	* Return DateReport form_2
	* @return Form
	*/
	private Form getDateReportForm_2(long minTime, long maxTime){
		
		// The items start with the general report strings and are overwritten below with the
		// by-date values before the form is shown.
		if (dateReportForm_2 == null){
			dateReportForm_2 = new Form("MyCar Report");
			
			distanceByDateSI = new StringItem("Distance traveled: ", distanceStr);
			averageGasByDateSI = new StringItem("Average gas usage: ", averageGasStr);

			dateReportForm_2.append(distanceByDateSI);
			dateReportForm_2.append(averageGasByDateSI);

			dateReportForm_2.addCommand(okCommand);
			dateReportForm_2.setCommandListener(this);
		}
		
		// A From date after the To date is rejected; Back on the notice returns to the date
		// picker.
		if(minTime > maxTime){
			return getMessageForm(WRONG_DATES, dateReportForm_1);
			}
			
			// other fromDate constrains
		
		long firstDate = methods.getFirstDate();
		// With && binding tighter than ||, the range is rejected only when both bounds lie before
		// the first record or both lie after the last. Example: records span day 10 to day 20; a
		// range of day 1 to 5 is rejected, while day 5 to 15 overlaps and goes on.
		long lastDate = methods.getLastDate();
			
		if(
			minTime < firstDate &&
			maxTime < firstDate ||
			minTime > lastDate &&
			maxTime > lastDate){
			
			return getMessageForm(NO_DATES, dateReportForm_1);
		}
			
		// Distance and average are computed in the selected unit for the chosen time window.
		try{
			switch (currUnit){
			
				case EUROPEAN:
					distanceByDateStr = methods.getKmTravelled(minTime, maxTime);
					averageGasByDateStr = methods.getAverageGasEuro(minTime, maxTime);
					break;

				case AMERICAN:
					distanceByDateStr = methods.getMilesTravelled(minTime, maxTime);
					averageGasByDateStr = methods.getAverageGasAmerican(minTime, maxTime);
					break;
			}
			
			distanceByDateSI.setText(distanceByDateStr);
			averageGasByDateSI.setText(averageGasByDateStr);
				
			return dateReportForm_2;
				
		}
		catch(NoDistanceException e){
			// The range held records but no distance was driven; the user is sent back to widen
			// the dates.
			return getMessageForm(NO_DISTANCE, dateReportForm_1);
		}
	}
	/**
	* Return LastReport form
	* @return Form
	*/
	private Form getLastReportsForm(){
		
		// Like the message form, this form holds a single text item that is replaced on each call.
		if (lastReportsForm == null){
			lastReportsForm = new Form("Last Readings");
			lastReportsForm.addCommand(okCommand);
			lastReportsForm.setCommandListener(this);
		}
		
		if(lastReportsForm.size() > 0)
			lastReportsForm.delete(0);	
		// methods formats the recent readings itself, given the current unit.
		lastReadingsStr = methods.getLastReadings(currUnit);
		lastReportsForm.append(lastReadingsStr);
		
		return lastReportsForm;
	}

		
	
	/**
	* Return Reset form
	* @return Form
	*/
	private Form getConfirmResetForm(){
			
		// The warning text is added once; OK and Back are handled in commandAction.
		if (confirmResetForm == null){
			confirmResetForm = new Form("MyCar Reset");
			confirmResetForm.append(RESET_STR);
			confirmResetForm.addCommand(okCommand);
			confirmResetForm.addCommand(backCommand);
			confirmResetForm.setCommandListener(this);
		}
		
		return confirmResetForm;
	}

	
	/**
	* CommandAction for all listeners
	* In this MIDlet all commandActions defined for Commands
	* and List items.
	* @param Command
	* @param Displayable
	*/
	public void commandAction(Command c, Displayable d){

		// Help and About have only Back, so any command returns to the main list.
		if(d == helpForm || d == aboutForm){
			currentDisplayable = mainList;
			display.setCurrent(currentDisplayable);
		}
		
		else if (d == messageForm){
				// Goes wherever the last getMessageForm call pointed, such as the add form after
				// an input error or the main list after success.
				currentDisplayable = nextDisplayable;
				display.setCurrent(currentDisplayable);
		}
		
		else if(d == mainList){
		
			// Main list entries are matched by their visible text, so these strings must equal the
			// list's items exactly.
			if(mainList.getString(mainList.getSelectedIndex()).equals("Add")){
				currentDisplayable = getAddForm();
				display.setCurrent(currentDisplayable);
			}
			else if(mainList.getString(mainList.getSelectedIndex()).equals("Report")){
				currentDisplayable = getReportList();
				display.setCurrent(currentDisplayable);
			}
			else if(mainList.getString(mainList.getSelectedIndex()).equals("Setting")){
				try{
					currentDisplayable = getSettingForm();
					display.setCurrent(currentDisplayable);
				}
				catch(Exception e){
				}
			}
			else if(mainList.getString(mainList.getSelectedIndex()).equals("Reset")){
					currentDisplayable = getConfirmResetForm();
					display.setCurrent(currentDisplayable);
			}
			else if(mainList.getString(mainList.getSelectedIndex()).equals("Help")){
				currentDisplayable = getHelpForm();
				display.setCurrent(currentDisplayable);
				}
			else if(mainList.getString(mainList.getSelectedIndex()).equals("About")){
				currentDisplayable = getAboutForm();
				display.setCurrent(currentDisplayable);
				}
			else if(mainList.getString(mainList.getSelectedIndex()).equals("Exit")){
				exit();
			}
				
		}
		
		else if(d == settingForm){
			// The choice is matched by label: "European" maps to EUROPEAN and any other selection
			// to AMERICAN; both settings are stored before returning to the main list.
			try{
				int selectedIndex = unitsCG.getSelectedIndex();
				if(unitsCG.getString(selectedIndex).equals("European")){
					currUnit = EUROPEAN;
				}
				else{
					currUnit = AMERICAN;
				}
			
				// The unit is stored before the decimal mode is read; each is saved separately
				// through units.
				units.setUnitType(currUnit);

				if(decimalCG.getSelectedIndex() == 0){
					decimal = NO_DECIMAL;
				}
				else{
					decimal = ALLOW_DECIMAL;
				}
			
				units.setDecimal(decimal);
			
				currentDisplayable = mainList;
				display.setCurrent(currentDisplayable);
			}
			catch(OutOfMemoryError e){
				// Running out of memory here builds an alert and then closes the app through
				// exit().
				e.printStackTrace();
				alertMemError = new Alert(
					"Out of memory...",
					OUT_OF_MEM,
					null,
					AlertType.ERROR);
      			alertMemError.setTimeout(Alert.FOREVER);
					exit();
			}			
		}
				
		else if(d == addForm){
			
			// Only Add does the work; Back returns to the main list without saving.
			if(c == addCommand){
				try{

					// Both fields are checked and parsed first; failures arrive as the exception
					// types caught below, each mapped to its own message.
					if(MyCarConversions.isNumeric(
						odometerTF.getString())){
							longOdometer = MyCarConversions.getLong(
						 		 odometerTF.getString());
					}

					if(MyCarConversions.isNumeric(
						gasTF.getString())){
                			longGas = MyCarConversions.getLong(
							gasTF.getString());
					}

					// resetting before adding
					lastOdometerStr = null;
					// Clearing the display strings keeps values from an earlier add from carrying
					// over if this attempt fails partway.
					presentOdometerStr = null;
					gasStr = null;

					// Each branch checks the odometer (only when a previous record exists) and the
					// gas amount, then builds the confirmation strings from the raw typed text
					// plus the unit name.
					switch(currUnit){
						case EUROPEAN:{

							// The first record has nothing to compare against, so only the gas
							// check runs; the confirmation then shows the new reading as the last
							// reading too.
							if(vecRecords.size() > 0)
								methods.checkOdometerReading(longOdometer);
							methods.checkGasReading(longGas);
							
							presentOdometerStr = odometerTF.getString() + " km";
							
							// Read before the new record is added, so this shows the previous
							// reading.
							if(vecRecords.size() > 0)
								lastOdometerStr = methods.getLastOdometerEuro();
							else
								lastOdometerStr = presentOdometerStr;
								
							gasStr = gasTF.getString() + " liters";

							break;
						}
							
						case AMERICAN:{
							// American input is parsed again and converted to kilometres and
							// liters, so stored records and the checks always work in metric
							// units.
							longOdometer = methods.convertMilesToKm(
									MyCarConversions.getLong(
                			 		 	 odometerTF.getString()));

							longGas = methods.convertGallonToLiter(
									MyCarConversions.getLong(
                			 		 	 gasTF.getString()));

							if(vecRecords.size() > 0)
								methods.checkOdometerReading(longOdometer);
							methods.checkGasReading(longGas);
							
							presentOdometerStr = odometerTF.getString() + " miles";

							if(vecRecords.size() > 0)
								lastOdometerStr = methods.getLastOdometerAmerican();
							else
								lastOdometerStr = presentOdometerStr;
					
							gasStr = gasTF.getString() + " gallons";

							break;
						}
					}
					
					// The record is stamped with the current time in milliseconds; the by-date
					// report filters on this value.
					time = (new Date()).getTime();
					newRecord = new MyCarRecord(
						time,
						longOdometer,
						longGas);

					// Storage is written first; if it throws, the in-memory vector is not updated
					// and the two stay in step.
					records.addMyCarRecord(newRecord);
					// Adding to vecRecords also lets the next add compare against this reading.
					vecRecords.addElement(newRecord);
					currentDisplayable = getConfirmForm();
					display.setCurrent(currentDisplayable);
					
				}
				
				catch(OutOfMemoryError e){
					e.printStackTrace();
					alertMemError = new Alert(
						"Out of memory...",
						OUT_OF_MEM,
						null,
						AlertType.ERROR);
      				alertMemError.setTimeout(Alert.FOREVER);
					
					exit();
				}				
				catch(EmptyException e){
					// Each failure returns to the add form through a notice, and the add form's
					// typed text is cleared on the way back because sameOdometer is false.
					currentDisplayable = getMessageForm(INVALID_DATA, addForm);
					display.setCurrent(currentDisplayable);
				}
				catch(NumericException e){
					currentDisplayable = getMessageForm(INVALID_NUMBER, addForm);
					display.setCurrent(currentDisplayable);
				}
				catch(InvalidOdometerReadingException e){
					currentDisplayable = getMessageForm(INVALID_ODOMETER, addForm);
					display.setCurrent(currentDisplayable);
				}
				catch(SameOdometerReadingException e){
					// An existing odometer value leads to a yes/no question instead of an error;
					// longOdometer and longGas stay set for the update.
					currentDisplayable = getConfirmOverwriteForm();
					display.setCurrent(currentDisplayable);
				}
				
				catch(InvalidGasReadingException e){
					currentDisplayable = getMessageForm(INVALID_GAZ, addForm);
					display.setCurrent(currentDisplayable);
				}
				catch(MyCarRecordNotAddedException e){
					currentDisplayable = getMessageForm(RECORD_NOT_ADDED, addForm);
					display.setCurrent(currentDisplayable);
				}
				catch(Exception e){
					// Unexpected errors show a generic notice and return to the main list.
					e.printStackTrace();
					currentDisplayable = getMessageForm(ERROR, mainList);
					display.setCurrent(currentDisplayable);
				}
			}
			else if(c == backCommand){
				currentDisplayable = mainList;
				display.setCurrent(currentDisplayable);
			}
		}
			
		else if(d == confirmForm){
			// this pretty much just confirms ... with anykey
			currentDisplayable = mainList;
			display.setCurrent(currentDisplayable);
		}
			
		else if(d == confirmOverwriteForm){

			// OK updates the matching reading both in memory through methods and in storage
			// through records, using the values parsed during the add attempt.
			if(c == okCommand){
				try{
					// The in-memory update runs before the storage update; a storage failure shows
					// NOT_UPDATED and goes back to the add form.
					methods.updateReading(longOdometer, longGas);
                	records.updateReading(longOdometer, longGas);
                	currentDisplayable = getMessageForm(UPDATED, mainList);
                	display.setCurrent(currentDisplayable);
				}
				catch(OutOfMemoryError e){
					e.printStackTrace();
					alertMemError = new Alert(
						"Out of memory...",
						OUT_OF_MEM,
						null,
						AlertType.ERROR);
      				alertMemError.setTimeout(Alert.FOREVER);
					
					exit();
				}				
				catch(MyCarRecordNotAddedException e){
					currentDisplayable = getMessageForm(NOT_UPDATED, addForm);
					display.setCurrent(currentDisplayable);
				}
				catch(Exception e){
					e.printStackTrace();
					currentDisplayable = getMessageForm(ERROR, mainList);
					display.setCurrent(currentDisplayable);
				}
			}
			else{
				// Back sets the flag so getAddForm keeps the user's typed values for editing.
				sameOdometer = true;
				currentDisplayable = getAddForm();
				display.setCurrent(currentDisplayable);
			}

		}

		else if(d == reportList){
			// SELECT_COMMAND covers pressing the list item directly in this IMPLICIT list, so it
			// behaves the same as Next.
			if(c == nextCommand || c == List.SELECT_COMMAND){
				try{
					// Entries are matched by label, like the main list.
					if(reportList.getString(reportList.getSelectedIndex()).equals("General")){
						
						currentDisplayable = getGeneralReportForm();
						display.setCurrent(currentDisplayable);
					}
					else if(reportList.getString(reportList.getSelectedIndex()).equals("By Date")){
						currentDisplayable = getDateReportForm_1();
						display.setCurrent(currentDisplayable);
						}
					else if(reportList.getString(reportList.getSelectedIndex()).equals("Last Readings")){
						currentDisplayable = getLastReportsForm();
						display.setCurrent(currentDisplayable);
						}
				}
				catch(OutOfMemoryError e){
					e.printStackTrace();
					alertMemError = new Alert(
						"Out of memory...",
						OUT_OF_MEM,
						null,
						AlertType.ERROR);
      				alertMemError.setTimeout(Alert.FOREVER);
					exit();					
				}				
				
			}
			else if(c == backCommand){
				currentDisplayable = mainList;
				display.setCurrent(currentDisplayable);
			}

		}

		else if(d == generalReportForm){
				currentDisplayable = reportList;
				display.setCurrent(currentDisplayable);
		}
		
		else if(d == dateReportForm_1){
			// Next computes the window and moves to the result screen; Back returns to the report
			// menu.
			if(c == nextCommand){

				minDate = fromDF.getDate().getTime();
				// Adds 86,400,000 ms (24 × 60 × 60 × 1000) so the window runs to one day past the
				// picked To date; picking the same day for both still covers a full day.
				maxDate = toDF.getDate().getTime() + 86400000L; // needs to add 24hs (86400000L)

				currentDisplayable = getDateReportForm_2(minDate,maxDate);
				display.setCurrent(currentDisplayable);
			}
			else if(c == backCommand){
				currentDisplayable = reportList;
				display.setCurrent(currentDisplayable);

			}
		}

		else if(d == dateReportForm_2){
			if(c == okCommand){

				// The cached form is shown directly rather than through getDateReportForm_1, so
				// the dates the user picked are not reset.
				currentDisplayable = dateReportForm_1;
				display.setCurrent(currentDisplayable);
			}
		}
		
		else if(d == lastReportsForm){
			currentDisplayable = reportList;
			display.setCurrent(currentDisplayable);
		}
		
		else if(d == confirmResetForm){
			if(c == okCommand){
				try{
					
					int result;
        			// Storage is cleared first; if that throws, the in-memory vector is left as it
        			// was.
        			result = records.delAllMyCarRecords();
        			// Removing index 0 size times empties the vector while the loop bound stays
        			// fixed.
        			int size = vecRecords.size();
        			for(int i = 0; i < size; i++) 
    					vecRecords.removeElementAt(0);
					// The count chooses the wording: 0 gives NOT_DELETED, 1 gives MSG_DEL_1, and 5
					// gives "5 records were successfully deleted."
					if(result == 0){
        				currentDisplayable = getMessageForm(NOT_DELETED, mainList);
        			}
					else if(result == 1)
						currentDisplayable = getMessageForm(MSG_DEL_1, mainList);
                	else
						currentDisplayable = getMessageForm(result + MSG_DEL_2, mainList);
					
					display.setCurrent(currentDisplayable);
		
				}
				catch(OutOfMemoryError e){
					e.printStackTrace();
					alertMemError = new Alert(
						"Out of memory...",
						OUT_OF_MEM,
						null,
						AlertType.ERROR);
      				alertMemError.setTimeout(Alert.FOREVER);
					exit();					
				}				
				catch(MyCarRecordNotDeletedException e){
					currentDisplayable = getMessageForm(RECORD_NOT_DELETED, mainList);
					display.setCurrent(currentDisplayable);
				}
				catch(Exception e){
					e.printStackTrace();
					currentDisplayable = getMessageForm(ERROR, mainList);
					display.setCurrent(currentDisplayable);
				}
			}
			else if(c == backCommand){
				currentDisplayable = mainList;
				display.setCurrent(currentDisplayable);
			}
		}
		
	}


	/**
	* Called before the application is deleted from memory.
	* Releases all references and closes the databases.
	* @param boolean
	*/
	public void destroyApp(boolean unconditional){

		// All screens, items and cached values are dropped here so the memory can be reclaimed
		// once the MIDlet ends.
		display = null;
		currentDisplayable = null;
		lastDisplayable = null;
		nextDisplayable = null;
		mainList = null;
		loadingForm = null;
		settingForm = null;
		addForm = null;
		confirmForm = null;
		reportList = null;
		generalReportForm = null;;
		dateReportForm_1 = null;
		dateReportForm_2 = null;
		lastReportsForm = null;
		confirmOverwriteForm = null;
		confirmResetForm = null;;
		aboutForm = null;
		helpForm = null;
		messageForm = null;
		splashCanvas = null;
		gauge = null;
		thread = null;
		alertMemError = null;
		 
		unitsCG = null;
		decimalCG = null;
		odometerTF = null;
		gasTF = null;
		 
		longOdometer = 0;
		longGas = 0;
		time = 0;
		tempGasStr = null;
		tempOdometerStr = null;

		sameOdometer = false;
		 
		lastOdometerSI = null;
		presentOdometerSI = null;
		gasSI = null;
		 
		lastOdometerStr = null;
		presentOdometerStr = null;
		gasStr = null;
		 
		distanceSI = null;
		averageGasSI = null;
		distanceStr = null;
		averageGasStr = null;

		// for the date report form
		fromDF = null;
		toDF = null;

		minDate = 0;
		maxDate = 0;

		distanceByDateSI = null;
		averageGasByDateSI = null;
		distanceByDateStr = null;
		averageGasByDateStr = null;
		 
		// for the last reports form
		lastReadingsStr = null;

		// Both stores are closed here, so units and records must be non-null when this runs.
		units.close();
		units = null;
		currUnit = 0;
		decimal = 0;
		records.close();
		records = null;
		newRecord = null;
		vecRecords = null;
		methods = null;
		calendar = null;
		 
		nextCommand = null;
		addCommand = null;
		deleteCommand = null;
		resetCommand = null;;
		okCommand = null;
		backCommand = null;
		exitCommand = null;
		aboutCommand = null;
		helpCommand = null;
		settingCommand = null;

		
	}
		
	/**
	* Launches MIDP SlpashCanvas
	*/
	static class SplashCanvas extends FullCanvas{
		/**
		 * Schedules the automatic dismissal; cancelling it stops a pending countdown.
		 */
		private Timer timer;
		private Image splashImg;
		private int width, height;
		private int x, y, y1, y2;
		private Font bigFont, smallFont;
		
		/**
		 * The owning MIDlet, used to reach its display and the screen to show after the splash.
		 */
		private final MyCar midlet;
		
		/**
		 * Loads the splash image from the JAR and makes the canvas current at once, so
		 * midlet.display must already be set.
		 */
		SplashCanvas(MyCar midlet){
		
			this.midlet = midlet;
			this.timer = new Timer();
		
			width = this.getWidth();
			height = this.getHeight();
			bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

			try{
				splashImg = Image.createImage(APP_SPLASH);
			}
			catch(IOException e) { e.printStackTrace(); }

			// Centre of the screen, with the vertical positions just above and below the image
			// derived from it.
			x = this.getWidth() / 2;
			y = this.getHeight() / 2;
			y1 = y - splashImg.getHeight()/2 - 5;
			y2 = y + splashImg.getHeight()/2 + 5;
			
			// Displays the splash as soon as it is built.
			midlet.display.setCurrent(this);
		
		}
	
		/**
		 * Starts a 3000 ms countdown each time the canvas becomes visible; when it fires,
		 * CountDown calls dismiss.
		 */
		protected void showNotify(){
			timer.schedule(new CountDown(this), 3000L);
		}

		/**
		 * Any key, or a tap in pointerPressed below, closes the splash early.
		 */
		protected void keyPressed(int keyCode){
			dismiss();
		}

		protected void pointerPressed(int x, int y){
			dismiss();
		}

		/**
		 * Draws the image at the top-left corner only when it loaded.
		 */
		protected void paint(Graphics g){
		
			if(splashImg != null)
				g.drawImage(
					splashImg,
					0,
					0,
					Graphics.LEFT | Graphics.TOP);
			
		}

		/**
		 * Shared by the timer and by user input, so the splash can close either way.
		 */
		private void dismiss(){
			// Cancelling first keeps a pending countdown from calling dismiss again after an early
			// close.
			timer.cancel();
			// Shows whatever the MIDlet has set as its current screen.
			midlet.display.setCurrent(midlet.currentDisplayable);
		}

		/**
		 * Static so it holds only the splash reference passed in, which it uses to close the
		 * splash when the timer fires.
		 */
		private static class CountDown extends TimerTask {
			private final SplashCanvas splash;

			private CountDown(SplashCanvas splash){
				this.splash = splash;
			}

			/**
			 * Runs on the Timer's thread and calls dismiss there.
			 */
			public void run(){
				splash.dismiss();
			}
		}
		
	}
	
}
