/*
 * Drives the MyCar MIDlet end to end inside a headless MicroEmulator. A class setup writes the
 * built jar's manifest to a temporary JAD, so every test starts MyCar with the jar's MIDlet
 * attributes. Tests move through screens by setting form items and calling the MIDlet's
 * commandAction directly. waitFor polls the current screen, which text() renders as plain text,
 * until an expected phrase shows, so each press is followed by a wait before the next screen is
 * read. restart starts MyCar again in the same emulator to check what the record stores kept.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.jar.JarFile;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Each job of MyCar, worked as a user does, with MyCar started by
 * MicroEmulator (record stores in memory) and the built jar's MIDlet attributes.
 */
public class MyCarIT {
	/**
	 * Path of the temporary JAD that every test passes to the emulator; it is set once, before any
	 * test starts.
	 */
	private static String jad;
	/**
	 * The running MIDlet, replaced by start and restart; every helper reads its display and
	 * command fields through it.
	 */
	private MyCar car;

	@BeforeClass
	public static void attributes() throws Exception {
		// deleteOnExit removes the file when the JVM ends, not when this class finishes.
		File file = File.createTempFile("MyCar", ".jad");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// The jar must already be built at this path when the tests run; its manifest's main
		// attributes are written out in the JAD's key-value form.
		JarFile jar = new JarFile("target/MyCar.jar");
		jar.getManifest().write(out);
		jar.close();
		out.close();
		jad = file.getPath();
	}

	@Before
	public void start() throws Exception {
		// The system class loader makes MyCar's classes the same ones the test uses, so the casts
		// to MyCar, MyCarRecord and the store types succeed.
		Headless.main(new String[]{"--appclassloader", "system", "MyCar", "--propertiesjad", jad});
		car = (MyCar) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts MyCar again in the same emulator, so with the same record stores. */
	private void restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// initMIDlet makes a new MyCar instance, so the field must be read again; the old
		// reference would still point at the exited one.
		car = (MyCar) MIDletBridge.getCurrentMIDlet();
	}

	/** Waits for the screen that shows the expected text and returns all its text. */
	private String waitFor(String expected) throws InterruptedException {
		// Because text starts empty, the loop sleeps at least once unless expected is itself
		// empty.
		String text = "";
		// At most 100 polls of 100 ms, about ten seconds; the last screen's text is kept for the
		// failure message.
		for (int i = 0; i < 100 && text.indexOf(expected) < 0; i++) {
			Thread.sleep(100);
			// Just after start, the display or its current screen can still be null, so polling
			// goes on.
			if (car.display != null && car.display.getCurrent() != null)
				text = text(car.display.getCurrent());
		}
		assertTrue("expected \"" + expected + "\" on:\n" + text, text.indexOf(expected) >= 0);
		return text;
	}

	/**
	 * Renders a screen as its title line, then one line per list entry or form item; a form line
	 * joins the label, any StringItem text, and, for a DateField, "date " and its epoch
	 * milliseconds, which is what waitFor("date ") looks for. Other kinds of screen give only the
	 * title line, so the main list becomes "MyCar\nAdd\n...Exit\n".
	 */
	private static String text(Displayable d) {
		StringBuffer text = new StringBuffer(d.getTitle() + "\n");
		if (d instanceof List) {
			for (int i = 0; i < ((List) d).size(); i++)
				text.append(((List) d).getString(i)).append("\n");
		}
		else if (d instanceof Form) {
			for (int i = 0; i < ((Form) d).size(); i++) {
				Item item = ((Form) d).get(i);
				if (item.getLabel() != null)
					text.append(item.getLabel());
				if (item instanceof StringItem)
					text.append(((StringItem) item).getText());
				if (item instanceof DateField)
					text.append("date ").append(((DateField) item).getDate().getTime());
				text.append("\n");
			}
		}
		return text.toString();
	}

	/**
	 * Returns the first item on the current screen whose label equals the given one; the current
	 * screen must be a Form, or the cast throws.
	 */
	private Item item(String label) {
		Form form = (Form) car.display.getCurrent();
		for (int i = 0; i < form.size(); i++) {
			if (label.equals(form.get(i).getLabel()))
				return form.get(i);
		}
		throw new AssertionError("no item " + label);
	}

	/**
	 * Calls commandAction directly, with the current screen as the source, instead of going
	 * through the emulator's keys.
	 */
	private void press(Command c) {
		car.commandAction(c, car.display.getCurrent());
	}

	/** Selects an entry of the list shown and presses the select key. */
	private void choose(String entry) {
		// If several entries match, the last one stays selected; if none do, the old selection
		// stays and the select key is still sent.
		List list = (List) car.display.getCurrent();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry))
				list.setSelectedIndex(i, true);
		}
		car.commandAction(List.SELECT_COMMAND, list);
	}

	/** From the Setting form of a first start to the main list. */
	private void setting(int units, int decimal) throws InterruptedException {
		// units and decimal are ChoiceGroup indexes: units 1 gives miles and gallons, and decimal
		// 1 gives the gas field TextField.ANY constraints.
		waitFor("Units Type");
		((ChoiceGroup) item("Units Type")).setSelectedIndex(units, true);
		((ChoiceGroup) item("Data Entering")).setSelectedIndex(decimal, true);
		press(car.okCommand);
		// Only the main list shows "Exit", so this waits until OK has returned there.
		waitFor("Exit");
	}

	/** Fills the Add form from the main list, presses Add and returns the next screen's text. */
	private String add(String odometer, String gas, String expected) throws InterruptedException {
		// The main list must be showing; expected picks which screen must follow, a confirmation
		// or an error message.
		choose("Add");
		waitFor("Add Record");
		// odometer and gas are the form's items 1 and 3, whatever the units
		((TextField) ((Form) car.display.getCurrent()).get(1)).setString(odometer);
		((TextField) ((Form) car.display.getCurrent()).get(3)).setString(gas);
		press(car.addCommand);
		return waitFor(expected);
	}

	/**
	 * The arrays are read in parallel, so gas must be at least as long as odometers; each reading
	 * must be accepted, or waitFor fails.
	 */
	private void addReadings(String[] odometers, String[] gas) throws InterruptedException {
		for (int i = 0; i < odometers.length; i++) {
			add(odometers[i], gas[i], "Present odometer reading");
			press(car.okCommand);
			waitFor("Exit");
		}
	}

	@Test
	public void startShowsSettingFirstThenMainList() throws Exception {
		String text = waitFor("Setting");
		assertTrue(text, text.startsWith("Setting\nUnits Type"));
		ChoiceGroup units = (ChoiceGroup) item("Units Type");
		assertEquals("European", units.getString(units.getSelectedIndex()));
		press(car.okCommand);
		// Exact match: the main list's title and all seven entries, in order.
		assertEquals("MyCar\nAdd\nReport\nReset\nSetting\nHelp\nAbout\nExit\n", waitFor("Exit"));
	}

	@Test
	public void settingHoldsAcrossRestartsAndShapesTheAddForm() throws Exception {
		setting(1, 1);
		choose("Add");
		waitFor("Odometer (miles)");
		assertEquals(TextField.ANY, ((TextField) item("Gas filled (gallons)")).getConstraints());
		press(car.backCommand);
		waitFor("Exit");
		// Exits so the stores are closed before the same emulator starts MyCar again.
		car.exit();

		restart();
		waitFor("Exit");
		choose("Setting");
		waitFor("Units Type");
		assertEquals(1, ((ChoiceGroup) item("Units Type")).getSelectedIndex());
		assertEquals(1, ((ChoiceGroup) item("Data Entering")).getSelectedIndex());
	}

	@Test
	public void addReadingConfirmsAndKeepsIt() throws Exception {
		setting(0, 0);
		assertTrue(add("1000", "30", "Gas filled").endsWith(
			"Last odometer reading: 1000 km\nPresent odometer reading: 1000 km\nGas filled: 30 liters\n"));
		press(car.okCommand);
		waitFor("Exit");
		assertTrue(add("1500", "40", "Gas filled").endsWith(
			"Last odometer reading: 1000 km\nPresent odometer reading: 1500 km\nGas filled: 40 liters\n"));
		car.exit();

		restart();
		waitFor("Exit");
		// Readings come back newest first, in European units.
		assertEquals("1500 km : 40 liters\n1000 km : 30 liters\n", car.methods.getLastReadings(MyCar.EUROPEAN));
	}

	@Test
	public void addFormMistakesShowTheirMessageAndGoBack() throws Exception {
		setting(0, 1);
		// Each row is an odometer, a gas value and the message expected; Data Entering 1 lets
		// letters and points be typed, and "000" counts as empty.
		String[][] mistakes = {
			{"", "30", "Please fill both text boxes before proceeding."},
			{"000", "30", "Please fill both text boxes before proceeding."},
			{"10a0", "30", "You can only enter numbers and one decimal point"},
			{"1000", "3.0.0", "You can only enter numbers and one decimal point"},
			{"1000", "0.0", "Please enter values greater than zero"},
		};
		for (int i = 0; i < mistakes.length; i++) {
			add(mistakes[i][0], mistakes[i][1], mistakes[i][2]);
			// Back from the message returns to the Add form; a second Back returns to the main
			// list.
			press(car.backCommand);
			waitFor("Add Record");
			press(car.backCommand);
			waitFor("Exit");
		}
		addReadings(new String[]{"1000"}, new String[]{"30"});
		// 999.5 is below the kept 1000, so the reading is refused.
		add("999.5", "30", "Please enter valid odometer reading.");
		assertEquals(1, car.vecRecords.size());
	}

	@Test
	public void sameOdometerUpdatesItsGas() throws Exception {
		setting(0, 0);
		addReadings(new String[]{"1000"}, new String[]{"30"});
		// An odometer equal to the last one leads to a question instead of a new record.
		add("1000", "35", "Would you like to update the gas reading");
		press(car.backCommand);
		waitFor("Add Record");
		// Back from the question returns to the form with the typed values still in it.
		assertEquals("1000", ((TextField) item("Odometer (km)")).getString());
		assertEquals("35", ((TextField) item("Gas filled (liters)")).getString());
		press(car.addCommand);
		waitFor("Would you like to update the gas reading");
		press(car.okCommand);
		waitFor("Record update succeeded.");
		// 35 liters is kept with four decimal places: 350000.
		assertEquals(350000L, ((MyCarRecord) car.vecRecords.elementAt(0)).getGas());
		car.exit();

		restart();
		waitFor("Exit");
		assertEquals(1, car.vecRecords.size());
		assertEquals(350000L, ((MyCarRecord) car.vecRecords.elementAt(0)).getGas());
	}

	@Test
	public void reportListOpensWithSelectKeyOrNext() throws Exception {
		setting(0, 0);
		choose("Report");
		waitFor("There are no records in the phone's memory.");
		press(car.backCommand);
		waitFor("Exit");

		addReadings(new String[]{"1000"}, new String[]{"30"});
		choose("Report");
		assertEquals("Report\nGeneral\nBy Date\nLast Readings\n", waitFor("Last Readings"));
		choose("General");
		waitFor("No distance was traveled yet.");
		press(car.backCommand);
		waitFor("Last Readings");
		((List) car.display.getCurrent()).setSelectedIndex(1, true);
		press(car.nextCommand);
		waitFor("date ");
		press(car.backCommand);
		waitFor("Last Readings");
		press(car.backCommand);
		waitFor("Exit");
	}

	@Test
	public void generalReportInBothUnits() throws Exception {
		setting(0, 0);
		addReadings(new String[]{"1000", "1500", "2000"}, new String[]{"30", "40", "50"});
		choose("Report");
		waitFor("General");
		choose("General");
		// Worked: 1000 to 2000 km is 1000 km; the gas after the first fill, 40 + 50 = 90 liters,
		// gives 0.09 liters per km and 11.11 km per liter.
		assertEquals("MyCar Report\nDistance traveled: 1000 km\n"
			+ "Average gas usage: 0.09 liters per km\n11.11 km per liter\n", waitFor("Distance"));
		press(car.okCommand);
		waitFor("Last Readings");
		press(car.backCommand);
		waitFor("Exit");

		choose("Setting");
		waitFor("Units Type");
		((ChoiceGroup) item("Units Type")).setSelectedIndex(1, true);
		press(car.okCommand);
		waitFor("Exit");
		choose("Report");
		waitFor("General");
		choose("General");
		assertEquals("MyCar Report\nDistance traveled: 621.5 miles\n"
			+ "Average gas usage: 0.038 gallons per mile\n26.1 miles per gallon\n", waitFor("Distance"));
	}

	@Test
	public void byDateReportAndItsChecks() throws Exception {
		setting(0, 0);
		addReadings(new String[]{"1000"}, new String[]{"30"});
		choose("Report");
		waitFor("By Date");
		choose("By Date");
		waitFor("date ");
		press(car.nextCommand);
		waitFor("No distance was traveled between selected dates.");
		press(car.backCommand);
		waitFor("date ");
		press(car.backCommand);
		waitFor("By Date");
		press(car.backCommand);
		waitFor("Exit");

		addReadings(new String[]{"1500", "2000"}, new String[]{"40", "50"});
		choose("Report");
		waitFor("By Date");
		choose("By Date");
		waitFor("date ");
		// MicroEmulator's DateField keeps its label to itself: From and To are the form's items 0 and 1
		DateField from = (DateField) ((Form) car.display.getCurrent()).get(0);
		DateField to = (DateField) ((Form) car.display.getCurrent()).get(1);
		press(car.nextCommand);
		// The default dates cover all three readings, so the report matches the General one.
		assertEquals("MyCar Report\nDistance traveled: 1000 km\n"
			+ "Average gas usage: 0.09 liters per km\n11.11 km per liter\n", waitFor("Distance"));
		press(car.okCommand);
		waitFor("date ");

		// Milliseconds in one day.
		long day = 86400000L;
		// From two days after To must be refused.
		from.setDate(new Date(to.getDate().getTime() + 2 * day));
		press(car.nextCommand);
		waitFor("Please enter valid dates.");
		press(car.backCommand);
		waitFor("date ");
		// To one day after From, both later than every reading, gives an empty period.
		to.setDate(new Date(from.getDate().getTime() + day));
		press(car.nextCommand);
		waitFor("There are no records between selected dates.");
	}

	@Test
	public void lastReadingsShowsTheFiveNewest() throws Exception {
		setting(1, 1);
		// Six readings, with a decimal allowed; only the five newest are listed, so 1000 is left
		// out.
		addReadings(new String[]{"1000", "1100", "1200", "1300", "1400", "1500.5"},
			new String[]{"10", "11", "12", "13", "14", "15"});
		choose("Report");
		waitFor("Last Readings");
		choose("Last Readings");
		assertEquals("Last Readings\n1500.5 miles : 15 gal\n1400 miles : 14 gal\n1300 miles : 13 gal\n"
			+ "1200 miles : 12 gal\n1100 miles : 11 gal\n\n", waitFor("1100 miles"));
		press(car.okCommand);
		waitFor("Last Readings");
	}

	@Test
	public void resetAsksThenDeletesAndCounts() throws Exception {
		setting(0, 0);
		addReadings(new String[]{"1000", "1500"}, new String[]{"30", "40"});
		choose("Reset");
		waitFor("all the records will be deleted");
		// Back on the question deletes nothing, as the count of two shows.
		press(car.backCommand);
		waitFor("Exit");
		assertEquals(2, car.records.getMyCarRecords().size());

		// The first OK deletes both records; the second finds nothing left and shows the
		// no-records message.
		String[] messages = {"2 records were successfully deleted.", "There were no records between selected dates."};
		for (int i = 0; i < messages.length; i++) {
			choose("Reset");
			waitFor("all the records will be deleted");
			press(car.okCommand);
			waitFor(messages[i]);
			press(car.backCommand);
			waitFor("Exit");
		}
		assertEquals(0, car.vecRecords.size());
		assertEquals(0, car.records.getMyCarRecords().size());
		addReadings(new String[]{"1000"}, new String[]{"30"});
		choose("Reset");
		waitFor("all the records will be deleted");
		press(car.okCommand);
		// A single deletion has its own wording.
		waitFor("One record deleted successfully.");
	}

	@Test
	public void helpAndAboutGoBackToTheMainList() throws Exception {
		setting(0, 0);
		choose("Help");
		waitFor("press joystick or select 'Next'");
		waitFor("learn more about MyCar.");
		press(car.backCommand);
		waitFor("Exit");
		choose("About");
		String about = waitFor("MyCar, version 1.0.0");
		assertTrue(about, about.indexOf("Developed by Acme Mobile Corp. http://") > 0);
		// The About text is built from the JAD attributes; no "null" means none of the attributes
		// it reads were missing.
		assertTrue(about, about.indexOf("null") < 0);
		press(car.backCommand);
		waitFor("Exit");
	}

	@Test
	public void exitClosesBothStoresAndEnds() throws Exception {
		setting(0, 0);
		addReadings(new String[]{"1000"}, new String[]{"30"});
		// References are kept because, after exit, car's stores are closed and read as empty.
		MyCarDB units = car.units;
		MyCarRecordsDB records = car.records;
		choose("Exit");
		// a closed store reads as empty
		assertEquals(0, units.getDecimal());
		assertEquals(0, records.getMyCarRecords().size());
		// Exit ends the MIDlet, so the emulator no longer reports it as current.
		assertNotSame(car, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void resumeShowsTheScreenOfThePause() throws Exception {
		setting(0, 0);
		choose("Help");
		waitFor("press joystick");
		Displayable help = car.display.getCurrent();
		// After the pause another screen is shown, so that the assert proves resume restores the
		// paused screen rather than whatever screen is current.
		MIDletBridge.getMIDletAccess(car).pauseApp();
		car.display.setCurrent(car.mainList);
		waitFor("Exit");
		MIDletBridge.getMIDletAccess(car).startApp();
		waitFor("press joystick");
		assertSame(help, car.display.getCurrent());
	}
}
