package com.sydato.chat.conversation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The conversation with one user (extras "user", "guideId", "chatContext"); the chat feature
 * fills the screen.
 */
public class ConversationActivity extends AppCompatActivity {
}
