/*
 * Backs a chat ListView with three parallel lists, where index i of names, messages and userIds
 * together make one message. add appends to all three, so row counts and positions stay aligned.
 * getView reuses or inflates a chat_row and fills in the sender and text. It then sets the
 * alignment and colour by comparing that message's user id with the current user's id.
 */
package com.melravel.bizecard.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravel.bizecard.R;

import java.util.List;

/**
 * The chat room's rows: sender name and message, index i of each list being one message. The
 * current user's own messages stand on the right on their own colour, the others' on the left.
 */
public class ChatAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * These are the caller's own lists, stored without copying, so add also grows the caller's
     * lists, and the caller's changes show here. All three must keep the same length.
     */
    private List<String> names, messages, userIds;
    private String currentUserId;

    public ChatAdapter(Context context, List<String> names, List<String> messages, List<String> userIds, String currentUserId) {
        this.mContext = context;
        this.names = names;
        this.messages = messages;
        this.userIds = userIds;
        this.currentUserId = currentUserId;
    }

    /**
     * Appends to all three lists in step. It does not notify any attached view itself.
     */
    public void add(String message, String name, String userId) {
        messages.add(message);
        names.add(name);
        userIds.add(userId);
    }

    @Override
    public int getCount() {
        // The row count follows messages alone, so a shorter names or userIds list would make
        // getView throw for the last positions.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes chat_row's root is a LinearLayout. Gravity and background are both set
        // on every bind, so a reused row never keeps the previous message's side or colour.
        LinearLayout row = (LinearLayout) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.chat_row, parent, false));
        ((TextView) row.findViewById(R.id.sendername)).setText(names.get(position));
        ((TextView) row.findViewById(R.id.chatmessage)).setText(messages.get(position));
        // A null current id marks every row as someone else's. For example, with currentUserId
        // "u1" and userIds.get(2) equal to "u1", row 2 goes to the end side on chat_own.
        boolean own = currentUserId != null && currentUserId.equals(userIds.get(position));
        row.setGravity(own ? Gravity.END : Gravity.START);
        row.setBackgroundResource(own ? R.color.chat_own : R.color.chat_other);
        return row;
    }
}
