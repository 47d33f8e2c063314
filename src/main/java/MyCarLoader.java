/*
 * Runs MyCar's startup on its own thread and writes each result into fields of the shared MyCar.
 * It shows a loading form whose gauge advances as the commands, both record stores, the record
 * vector, MyCarMethods and the main menu are built. The steps run in dependency order, because
 * MyCarMethods is given the vector loaded from the records store. It then picks the first screen
 * from the stored unit type, leaving the choice in car.currentDisplayable, and builds the splash
 * canvas.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

class MyCarLoader extends Thread {
    private final MyCar car;

    MyCarLoader(MyCar car) {
      this.car = car;
    }

    public void run() {
      try {
        car.display = Display.getDisplay(car);

        // loading form
        car.loadingForm = new Form("Loading...");
        // loading gauge
        car.gauge =
        new Gauge("Please wait", false, 5, 0);
      
        // sets progress bar on the loading form
        car.loadingForm.append(car.gauge);
      
        // The gauge is non-interactive with maximum 5, and each later setValue marks one finished
        // startup step.
        car.gauge.setValue(0);
      
        car.currentDisplayable = car.loadingForm;
        car.display.setCurrent(car.currentDisplayable);
      
        // initialize commands
        car.exitCommand = new Command("Exit", Command.EXIT, 5);
        // Lower priority numbers rank higher, so Back (2) is favoured over Next and Add (4) and
        // over OK (41).
        car.nextCommand = new Command("Next", Command.OK, 4);
        car.okCommand = new Command("OK", Command.OK, 41);
        car.backCommand = new Command("Back", Command.BACK, 2);
        car.addCommand = new Command("Add", Command.OK, 4);
        car.settingCommand = new Command("Setting", Command.OK, 4);

        car.gauge.setValue(1);
      
        // initialize db
        car.units = new MyCarDB("units.db");
        car.gauge.setValue(2);
        car.records = new MyCarRecordsDB("records.db");
        car.gauge.setValue(3);

        // initialize records
        car.vecRecords = car.records.getMyCarRecords();
        car.gauge.setValue(4);
        car.methods = new MyCarMethods(car.vecRecords);

        car.calendar = Calendar.getInstance();
      
        // main menu
				car.mainList =
        new List(car.APP_NAME, List.IMPLICIT, new String[]
          {
          "Add", "Report", "Reset", "Setting", "Help", "About", "Exit"}, null);
      
				car.mainList.addCommand(car.nextCommand);
				car.mainList.setCommandListener(car);//default command listener
      
        car.gauge.setValue(5);

        // getUnitType also returns 0 for a new store or on error, so those cases fall through to
        // the setting form.
        car.currUnit = car.units.getUnitType();
        car.decimal = car.units.getDecimal();

        // no unit chosen yet: start with the setting form
        if (car.currUnit > 0)
          car.currentDisplayable = car.mainList;
        else
          car.currentDisplayable = car.getSettingForm();
        // splash screen canvas
        car.splashCanvas = new MyCar.SplashCanvas(car);

      
      }
      catch(OutOfMemoryError oome)
		  {
			  oome.printStackTrace();
		
			  // Builds an error alert with no timeout, so it stays until dismissed, and then calls
			  // car.exit().
			  car.alertMemError =
          new Alert("Out of memory...",
                    "There is not enough memory to complete this " +
                    "operation. Press OK to exit the application.", null,
                    AlertType.ERROR);
		    car.alertMemError.setTimeout(Alert.FOREVER);
			  car.exit();
      }
      catch ( Exception e )
      {
        // Only printed; fields assigned after the failing step keep whatever value they had
        // before.
        e.printStackTrace();
      }
    }
  }
