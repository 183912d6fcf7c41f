/*
 * Stand-in for the Firebase Realtime Database: an error handed to a listener. The in-process tree
 * never fails, so none is ever made.
 */
package com.google.firebase.database;

/**
 * Empty in this stub; the real class carries a code and a message.
 */
public class DatabaseError {
}
