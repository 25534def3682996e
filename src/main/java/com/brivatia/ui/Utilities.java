/*
 * Static helpers for screens: sizing a grid of cells to the display width, hiding the soft
 * keyboard, and showing LoginActivity.
 */
package com.brivatia.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.ui.login.LoginActivity;

public class Utilities {

    public static final int CELL_WIDTH_DP = 140;

    public static int getNumCellsInLine(Activity activity) {
        // Calculate the number of cells in a list line
        int actualWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // CELL_WIDTH_DP converted to pixels. For example, a 1080-pixel display at density 3.0 fits
        // 1080 / 420 = 2 cells, and a display narrower than one cell yields 0.
        int cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CELL_WIDTH_DP,
                activity.getResources().getDisplayMetrics());
        return actualWidth / cellWidth;
    }

    /** The list lines that the cells fill, cellsInLine a line; only the last may be short. */
    public static int getNumLines(int numCells, int cellsInLine) {
        // Ceiling division: 7 cells at 3 a line give (7 + 2) / 3 = 3 lines, and 0 cells give 0
        // lines.
        return (numCells + cellsInLine - 1) / cellsInLine;
    }

    public static void hideKeyboard(Context context, View inputField) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    public static void startLoginActivity(Activity activity) {
        BDLogger.getLogger().debug("Start Login Activity");
        // ApplicationContext is pointed at this screen before the login is shown.
        ApplicationContext.getIntstance().setContext(activity);
        new LoginActivity(activity).show();

    }
}
