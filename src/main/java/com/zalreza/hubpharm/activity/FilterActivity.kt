/*
 * Lets the user edit a stored filter made of a period (a preset or a custom date range) and four
 * state flags, then save it or reset it. onCreate builds the screen, loads the Filter from
 * StorageHelper into radio buttons, checkboxes and two date text views, and only then attaches
 * listeners. While the screen is open, the date text views hold the working dates as "dd/MM/yyyy"
 * strings, and setFilter parses them back into Dates when it saves. activityResult changes to
 * RESULT_OK after a set or a reset, and onBackPressed returns it to the caller.
 */
package com.zalreza.hubpharm.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.data.Filter
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.util.snackAlert

import java.util.Calendar
import java.util.Date

class FilterActivity : AppCompatActivity() {
    lateinit var filter: Filter
    /**
     * Stays RESULT_CANCELED unless setFilter or resetFilter ran, so leaving by back or up tells
     * the caller nothing was saved.
     */
    var activityResult = Activity.RESULT_CANCELED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        // initFilter needs the views from setContentView. It also runs before listeners, so
        // checking a preset radio here doesn't call updateStartEndDates and overwrite the stored
        // dates.
        initFilter()
        listeners()
    }

    private fun init() {
        setContentView(R.layout.activity_filter)
        supportActionBar!!.title = getString(R.string.menu_filter)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun initFilter() {
        filter = StorageHelper.getFilter()
        // Period codes: 1 today, 2 week, 3 month, 4 custom, 5 all
        when (filter.period) {
            1 -> findViewById<RadioButton>(R.id.radioButtonToday).isChecked = true
            2 -> findViewById<RadioButton>(R.id.radioButtonWeek).isChecked = true
            3 -> findViewById<RadioButton>(R.id.radioButtonMonth).isChecked = true
            4 ->
            {
                findViewById<RadioButton>(R.id.radioButtonCustom).isChecked = true
                customPeriod(true)
            }
            5 -> findViewById<RadioButton>(R.id.radioButtonAll).isChecked = true
        }

        // Boxes are only checked here, never cleared, so a false flag leaves the box in whatever
        // state it already had.
        if (filter.isStateSend)
            findViewById<CheckBox>(R.id.checkBoxSend).isChecked = true
        if (filter.isStateRecieve)
            findViewById<CheckBox>(R.id.checkBoxRecieve).isChecked = true
        if (filter.isStateIntegrate)
            findViewById<CheckBox>(R.id.checkBoxIntegre).isChecked = true
        if (filter.isStateRefuse)
            findViewById<CheckBox>(R.id.checkBoxRefuse).isChecked = true
        // With every flag set, the "all" box is ticked and the four boxes are locked.
        if (filter.isStateSend && filter.isStateRecieve && filter.isStateIntegrate && filter.isStateRefuse)
            stateEnable(true)

        findViewById<TextView>(R.id.startDateTv).text = ArrayHelper.dateToString(filter.periodStart, "dd/MM/yyyy")
        findViewById<TextView>(R.id.endDateTv).text = ArrayHelper.dateToString(filter.periodEnd, "dd/MM/yyyy")
    }

    private fun listeners() {
        // stateEnable sets checkBoxAll to the value it already has, which doesn't fire this
        // listener again.
        findViewById<CheckBox>(R.id.checkBoxAll).setOnCheckedChangeListener { _, state -> stateEnable(state) }

        findViewById<Button>(R.id.setButton).setOnClickListener { setFilter() }

        findViewById<Button>(R.id.resetButton).setOnClickListener { resetFilter() }

        findViewById<RadioButton>(R.id.radioButtonCustom).setOnCheckedChangeListener { _, state -> customPeriod(state) }
        // Each preset sets the end to now and the start that many days earlier, so week gives
        // today minus 7 up to today.
        findViewById<RadioButton>(R.id.radioButtonToday).setOnCheckedChangeListener { _, state -> if (state) updateStartEndDates(0) }
        findViewById<RadioButton>(R.id.radioButtonWeek).setOnCheckedChangeListener { _, state -> if (state) updateStartEndDates(7) }
        findViewById<RadioButton>(R.id.radioButtonMonth).setOnCheckedChangeListener { _, state -> if (state) updateStartEndDates(30) }

        // DatePickerDialog reports months from zero, so March arrives as 2 and is passed on as 3.
        val dateSetListenerStart = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val date = ArrayHelper.createDateStr(dayOfMonth, monthOfYear + 1, year)
            setStartPeriod(date)
        }
        findViewById<TextView>(R.id.startDateTv).setOnClickListener {
            val cal = Calendar.getInstance()
            // The dialog opens on the stored periodStart, not on the date currently shown in the
            // text view.
            cal.time = filter.periodStart
            val dpd = DatePickerDialog(this, dateSetListenerStart,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            dpd.show()
        }

        val dateSetListenerEnd = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val date = ArrayHelper.createDateStr(dayOfMonth, monthOfYear + 1, year)
            setEndPeriod(date)
        }
        findViewById<TextView>(R.id.endDateTv).setOnClickListener {
            val cal = Calendar.getInstance()
            cal.time = filter.periodEnd
            val dpd = DatePickerDialog(this, dateSetListenerEnd,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            dpd.show()
        }
    }

    /**
     * One switch for all four flags: true checks and disables them, false unchecks them and lets
     * them be edited again.
     */
    private fun stateEnable(state: Boolean) {
        findViewById<CheckBox>(R.id.checkBoxAll).isChecked = state
        findViewById<CheckBox>(R.id.checkBoxSend).isChecked = state
        findViewById<CheckBox>(R.id.checkBoxRecieve).isChecked = state
        findViewById<CheckBox>(R.id.checkBoxIntegre).isChecked = state
        findViewById<CheckBox>(R.id.checkBoxRefuse).isChecked = state
        findViewById<CheckBox>(R.id.checkBoxSend).isEnabled = !state
        findViewById<CheckBox>(R.id.checkBoxRecieve).isEnabled = !state
        findViewById<CheckBox>(R.id.checkBoxIntegre).isEnabled = !state
        findViewById<CheckBox>(R.id.checkBoxRefuse).isEnabled = !state
    }

    /**
     * Writes the defaults (period 5, start and end both today, all four flags true) and reloads
     * the views with initFilter. Unlike setFilter, it keeps the screen open and shows a green
     * snackbar.
     */
    private fun resetFilter() {
        activityResult = Activity.RESULT_OK
        StorageHelper.updateFilter(5, ArrayHelper.getCurrentDate()
            , ArrayHelper.getCurrentDate(), true, true, true, true)
        initFilter()
        findViewById<CoordinatorLayout>(R.id.coordinatorFL).snackAlert(this, getString(R.string.op_done), R.color.colorGreen)
    }

    private fun setFilter() {
        activityResult = Activity.RESULT_OK
        // The period comes from the radios and the dates are parsed back from the text views, so
        // any date picked or preset applied since opening is what gets stored.
        filter = StorageHelper.updateFilter(getNewPeriod(), getNewStartPeriod(), getNewEndPeriod(),
            findViewById<CheckBox>(R.id.checkBoxSend).isChecked,
            findViewById<CheckBox>(R.id.checkBoxRecieve).isChecked,
            findViewById<CheckBox>(R.id.checkBoxIntegre).isChecked,
                findViewById<CheckBox>(R.id.checkBoxRefuse).isChecked)
        // Closing through onBackPressed returns the RESULT_OK set above.
        onBackPressed()
    }

    /**
     * Checks the radios in code order. If none is checked it falls back to 5, the same as "all".
     */
    private fun getNewPeriod(): Int {
        return if (findViewById<RadioButton>(R.id.radioButtonToday).isChecked)
            1
        else if (findViewById<RadioButton>(R.id.radioButtonWeek).isChecked)
            2
        else if (findViewById<RadioButton>(R.id.radioButtonMonth).isChecked)
            3
        else if (findViewById<RadioButton>(R.id.radioButtonCustom).isChecked)
            4
        else if (findViewById<RadioButton>(R.id.radioButtonAll).isChecked)
            5
        else
            5
    }

    private fun getNewStartPeriod(): Date {
        return ArrayHelper.stringToDate(findViewById<TextView>(R.id.startDateTv).text.toString(), "dd/MM/yyyy")
    }

    private fun getNewEndPeriod(): Date {
        return ArrayHelper.stringToDate(findViewById<TextView>(R.id.endDateTv).text.toString(), "dd/MM/yyyy")
    }

    private fun customPeriod(state: Boolean) {
        if (state)
            findViewById<LinearLayout>(R.id.periodsLayout).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.periodsLayout).visibility = View.GONE
    }

    /**
     * isDateValid gets the current end text first and the new start second. When it returns false,
     * the end is moved to the new start, leaving a one-day range, and a red snackbar is shown.
     */
    private fun setStartPeriod(date: String) {
        if (!ArrayHelper.isDateValid(findViewById<TextView>(R.id.endDateTv).text.toString(), date))
        {
            findViewById<TextView>(R.id.endDateTv).text = date
            findViewById<CoordinatorLayout>(R.id.coordinatorFL).snackAlert(this, getString(R.string.invalid_date), R.color.colorRed)
        }
        findViewById<TextView>(R.id.startDateTv).text = date
    }

    /**
     * Mirror of setStartPeriod: when the new end fails against the start, the start is pulled to
     * the same date.
     */
    private fun setEndPeriod(date: String) {
        if (!ArrayHelper.isDateValid(date, findViewById<TextView>(R.id.startDateTv).text.toString()))
        {
            findViewById<TextView>(R.id.startDateTv).text = date
            findViewById<CoordinatorLayout>(R.id.coordinatorFL).snackAlert(this, getString(R.string.invalid_date), R.color.colorRed)
        }
        findViewById<TextView>(R.id.endDateTv).text = date
    }

    /**
     * cal starts at the current moment, so daysleft 0 gives start and end both today, and 30 gives
     * a start thirty days back.
     */
    private fun updateStartEndDates(daysleft: Int)
    {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -daysleft)
        findViewById<TextView>(R.id.startDateTv).text = ArrayHelper.dateToString(cal.time, "dd/MM/yyyy")
        findViewById<TextView>(R.id.endDateTv).text = ArrayHelper.dateToString(Date(), "dd/MM/yyyy")
    }

    /**
     * Every menu item, including the home/up arrow, leaves the screen through onBackPressed, so
     * the result is always set before closing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // setResult has to come before super.onBackPressed, which finishes the activity; a result
        // set after that would not reach the caller.
        setResult(activityResult, null)
        super.onBackPressed()
    }
}
