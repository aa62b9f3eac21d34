/*
 * Lists system messages with their content, a formatted time and a read or unread status button.
 * In selection mode the status button is replaced by a checkbox, and clicks on it are reported
 * with the row position. setMessages replaces the list and the mode together without notifying the
 * adapter. The list given to the constructor must be non-null, since getItemCount calls size on it
 * directly.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.util.SystemMessage;
import com.caltarix.sdk.gzip.DateFormatter;

import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemCheckedListener
    {
        void onItemChecked(boolean checked, int index);
    }

    private Context context;
    private List<SystemMessage> messages;
    /**
     * Selection mode flag; it changes only through setMessages.
     */
    private boolean showCheckbox = false;
    private OnItemCheckedListener listener;

    public SystemMessageAdapter(Context context, List<SystemMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setMessages(List<SystemMessage> messages, boolean showCheckbox) {
        this.messages = messages;
        this.showCheckbox = showCheckbox;
    }

    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_system_message, parent, false);

        return new SystemMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SystemMessageViewHolder messageHolder = (SystemMessageViewHolder)holder;

        if (messages != null) {
            SystemMessage messageItem = messages.get(position);
            messageHolder.infoText.setText(messageItem.getContent());

            // The same time is formatted twice with different separators, so the date part can be
            // taken from one string and the clock part from the other.
            String from = DateFormatter.format(messageItem.getTime(), 2, "-");
            String to = DateFormatter.format(messageItem.getTime(), 2, ":");
            // Joins the first 10 characters of the dash-formatted string with everything from
            // index 11 of the colon-formatted one, using a space between them. Both strings must
            // therefore be at least 11 characters long and start with a 10-character date.
            String date = from.substring(0, 10) + " " + to.substring(11, to.length());

            messageHolder.timeText.setText(date);

            // Status 0 shows as unread and any other value as read; the button's selected state
            // follows the read state.
            if (messageItem.getStatus() == 0) {
                messageHolder.statusButton.setText("未读");
                messageHolder.statusButton.setSelected(false);
            } else {
                messageHolder.statusButton.setText("已读");
                messageHolder.statusButton.setSelected(true);
            }

            if (showCheckbox) {
                messageHolder.checkBox.setVisibility(View.VISIBLE);
                messageHolder.statusButton.setVisibility(View.GONE);
                // Each bind in selection mode resets the box to unchecked, so a checked state is
                // not kept across scrolling or rebinding; the listener is told of each click
                // instead.
                messageHolder.checkBox.setChecked(false);

                // A click listener is used rather than a checked-change listener, so the
                // setChecked(false) above is not reported. isChecked then reads the state after
                // the click has toggled it.
                messageHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemChecked(messageHolder.checkBox.isChecked(), position);
                        }
                    }
                });
            } else {
                // In normal mode the checkbox is hidden and the status button is shown again,
                // undoing selection mode on recycled rows.
                messageHolder.checkBox.setVisibility(View.GONE);
                messageHolder.statusButton.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView infoText;
        public Button statusButton;
        public CheckBox checkBox;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView)itemView.findViewById(R.id.msg_time);
            infoText = (TextView)itemView.findViewById(R.id.msg_info);
            statusButton = (Button)itemView.findViewById(R.id.msg_status);
            checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
        }
    }
}
