/*
 * Fills a grid with one tile per month of a year, most recent month first, for a month-selection
 * screen. bindPuzzle lets bindMonth compute the tile's year-month key into the shared puzzleKey
 * field, then tags the tile with that key and checks the activity's stored months. A stored month
 * shows Play with its average progress; any other shows Unlock with a lock icon. A tap reads the
 * key back from the tag and either opens the month or offers the purchase dialog.
 */
package com.welvotra.game;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.garnera.constants.AppConstants;
import com.garnera.model.AppBillingAPI3;

import java.util.ArrayList;

public class PuzzleGridAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater = null;
    private static int[] emptyIntArray = new int[0];
    /**
     * The three arrays run December to January and are read at the same index, so their orders
     * must stay in step. With no offset, position 0 is December.
     */
    private static int[] monthNames = new int[]{
            R.string.december,
            R.string.november,
            R.string.october,
            R.string.september,
            R.string.august,
            R.string.july,
            R.string.june,
            R.string.may,
            R.string.april,
            R.string.march,
            R.string.february,
            R.string.january
    };
    private static String[] monthColors = {
            "88CDDE",
            "FFEEAB",
            "FFABAB",
            "ABEEFF",
            "C6B0E9",
            "C8C4B7",
            "FFCCAB",
            "FFEEAB",
            "EEFFAB",
            "FEE5D4",
            "F8DDE7",
            "B0DDE9"
    };
    /**
     * Codes are zero-padded to two digits, so keys look like 2020-09, not 2020-9.
     */
    public static String[] monthCodes = {"12", "11", "10", "09", "08", "07", "06", "05", "04", "03", "02", "01"};
    private BaseActivity activity = null;
    /**
     * Number of leading months skipped. For example, offset 2 starts the grid at October.
     */
    private int offset = 0;
    int year = 0;
    private String puzzleKey = null;
    private ArrayList<String> keys = new ArrayList<String>();
    /**
     * Computed once in the constructor; changing offset or year later does not change it.
     */
    int itemCount = 0;
    private AppBillingAPI3 billing = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int i) {
        return createPuzzleViewHolder(vg, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        bindPuzzle((PuzzleViewHolder)vh, pos);
    }

    PuzzleGridAdapter(BaseActivity activity, int offset, int year) {
        this.activity = activity;
        this.offset = offset;
        this.year = year;

        //Twelve months minus the offset; the base year shows fewer.
        itemCount = 12 - this.offset;
        // The base year ignores offset and hides baseMonth - 1 months. For example, baseMonth
        // 3 gives 10 items. offset + itemCount must stay at most 12, because bindMonth reads the
        // arrays at offset + pos.
        if (this.year == AppConstants.baseYear)
            itemCount = 12 - (AppConstants.baseMonth - 1);

        setup();
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void setup(){}

    public class PuzzleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public PuzzleViewHolder(View puzzle) {
            super(puzzle);
            background = (LinearLayout) puzzle.findViewById(R.id.llThemeElement);
            monthName = (TextView) puzzle.findViewById(R.id.tvThemeMonthName);
            playLabel = (TextView) puzzle.findViewById(R.id.tvPlay);
            lockIcon = (ImageView) puzzle.findViewById(R.id.ivPuzzleLock);
            progressRing = (DonutProgress) puzzle.findViewById(R.id.donut_progress);
            content = (RelativeLayout) puzzle.findViewById(R.id.rlThemeContent);
            // Only the coloured background takes clicks. bindPuzzle stores the key on this same
            // view, and onClick reads it back as the tag.
            background.setOnClickListener(this);
        }

        public TextView title = null;
        public TextView playLabel = null;
        public TextView monthName = null;
        private LinearLayout background = null;
        private ImageView lockIcon = null;
        private DonutProgress progressRing = null;
        private RelativeLayout content = null;

        @Override
        public void onClick(View v) {
            // The tag is the puzzle key set in bindPuzzle. The month opens only if storedMonths
            // contains a pair with that key; otherwise the unlock offer is shown.
            activity.onListItemClicked();
            KeyValuePair monthKey = new KeyValuePair();
            monthKey.setKey((String)v.getTag());
            if(activity.storedMonths.contains(monthKey))
                activity.onYearMonthSelected((String)v.getTag());
            else
                showUnlockDialog();
        }
    }

    private void showUnlockDialog() {
        // Any failure while building or showing the dialog is swallowed, so the tap then has no
        // visible effect.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String title = activity.getResources().getString(R.string.unlock_all_puzzle);
            String message = activity.getResources().getString(R.string.unlock_all_puzzle_desc);
            String btn_unlock = activity.getResources().getString(R.string.ok);
            String btn_cancel = activity.getResources().getString(R.string.cancel);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(btn_unlock, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // OK closes the dialog before starting the purchase flow on the activity.
                    activity.launchPurchase();
                }
            });
            builder.setNegativeButton(btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    // The button exists only once the dialog is shown, so focus is requested here
                    // rather than before show.
                    Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btnPositive.setFocusable(true);
                    btnPositive.setFocusableInTouchMode(true);
                    btnPositive.requestFocus();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    public PuzzleViewHolder createPuzzleViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.puzzle_group_grid, parent, false);
        return new PuzzleViewHolder(view);
    }

    public void bindPuzzle(PuzzleViewHolder holder, int pos) {
        // Must run first: it sets puzzleKey, which the tag and the lookup below read. Reordering
        // would tag a tile with the previous tile's key.
        bindMonth(holder, pos);
        holder.background.setTag(puzzleKey);
        // The lock icon is sized to 24 dp on every bind, whether it ends up visible or not.
        holder.lockIcon.getLayoutParams().width = activity.dpToPx(24);
        holder.lockIcon.getLayoutParams().height = activity.dpToPx(24);
        // The lookup pair carries only the key; no value is set.
        KeyValuePair monthKey = new KeyValuePair();
        monthKey.setKey(puzzleKey);
        if(activity.storedMonths.contains(monthKey)) {
            holder.playLabel.setText("Play");
            // Progress is the activity helper's monthly average for this key, passed to the ring
            // without clamping.
            int progress = getProgress(puzzleKey);
            holder.progressRing.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.progressRing.setProgress(progress);
        }
        else {
            holder.playLabel.setText("Unlock");
            holder.progressRing.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.lockIcon.setBackgroundResource(R.drawable.lock);
        }
    }

    private int getProgress(String key) {
        return activity.activityHelper.getMonthlyAveragePercentage(key);
    }

    private void bindMonth(PuzzleViewHolder holder, int pos) {
        // Shifts the position past the skipped months before indexing. For example, year 2019,
        // offset 1 and pos 0 read index 1, giving key 2019-11 and November.
        pos = offset + pos;
        puzzleKey = year + "-" + monthCodes[pos];
        holder.monthName.setText(activity.getResources().getString(monthNames[pos]));
        holder.background.setBackgroundColor(Color.parseColor("#" + monthColors[pos]));
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
