/*
 * Lists puzzles as rows with a name and a progress ring, and opens a puzzle when its row is
 * tapped. Each KeyValuePair gives the row name as its key and a numeric string as its value, which
 * the activity helper turns into a percentage. bindRoom stores the row position on the row
 * container, and a tap hands that position back to the activity.
 */
package com.welvotra.game;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;

public class RoomListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater = null;
    BaseActivity activity = null;
    ArrayList<KeyValuePair> rooms;
    int lastPosition = 0;
    String lastKey = null;
    int lastCount = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int i) {
        return createRoomViewHolder(vg, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        bindRoom((RoomViewHolder)vh, pos);
    }

    public RoomListAdapter(Activity activity, ArrayList<KeyValuePair> rooms) {
        // The activity must be a BaseActivity, or the cast throws. The list reference is kept, not
        // copied, so later changes to it appear after refresh.
        this.activity = (BaseActivity) activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rooms = rooms;
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public RoomViewHolder(View room) {
            super(room);
            roomName = (TextView) room.findViewById(R.id.tvRoomName);

            progressRing = (DonutProgress) room.findViewById(R.id.percentageIcon);
            playIcon = (ImageView) room.findViewById(R.id.ivPlay);
            container = (RelativeLayout) room.findViewById(R.id.rlPuzzleRoomContainer);
            nameLayout = (LinearLayout) room.findViewById(R.id.tvRoomNameLayout);
            percentLayout = (LinearLayout) room.findViewById(R.id.percentageLinear);
            foundWordLayout = (LinearLayout) room.findViewById(R.id.txtFoundwrd);
            percentLabel = (TextView) room.findViewById(R.id.GamePercentage);
            container.setOnClickListener(this);
            container.setOnLongClickListener(this);
        }

        public TextView roomName = null;
        public TextView percentLabel = null;
        private RelativeLayout container = null;
        private LinearLayout nameLayout = null;
        private LinearLayout percentLayout = null;
        private LinearLayout foundWordLayout = null;
        private ImageView playIcon = null;
        private DonutProgress progressRing = null;

        @Override
        public void onClick(View v) {
            activity.onListItemClicked();
            // The id test limits selection to the row container, the view whose tag bindRoom set
            // to the position.
            if (v.getId() == R.id.rlPuzzleRoomContainer) {
                activity.onPuzzleSelected((int) v.getTag());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so it does nothing of its own
            // here.
            return false;
        }
    }

    public RoomViewHolder createRoomViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.puzzle_room, parent, false);
        return new RoomViewHolder(view);
    }

    public void bindRoom(RoomViewHolder holder, int pos) {
        holder.roomName.setText(rooms.get(pos).getKey());
        // The value must parse as an integer, or binding throws NumberFormatException. The
        // percentage is then capped at 100, so a helper result of 130 shows a full ring.
        int percentage = activity.activityHelper.getPercentage(Integer.parseInt(rooms.get(pos).getValue()));
        percentage = (percentage>100)? 100 : percentage;
        // Stores the position for onClick to pass to onPuzzleSelected.
        holder.container.setTag(pos);
        holder.progressRing.setProgress(percentage);
    }

    /**
     * Redraws each game's progress, which bindRoom reads anew.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
