package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.TodoUtil;

/**
 * Syncs the signed-in user's to-do lists with the server, as TodoUtil does.
 */
public class TodoListResourceAsyncEdge {

    private final Context context;
    private final BaseSessionState sessionState;

    private TodoListResourceAsyncEdge(Context context, BaseSessionState sessionState) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
    }

    public static TodoListResourceAsyncEdge getInstance(Context context, BaseSessionState sessionState) {
        return new TodoListResourceAsyncEdge(context, sessionState);
    }

    public void syncDown() {
        TodoUtil.syncDown(context, sessionState);
    }
}
