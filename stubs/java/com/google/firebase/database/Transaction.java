/*
 * Stand-in for the Firebase Realtime Database: a read-modify-write on one reference.
 */
package com.google.firebase.database;

/**
 * Lacks the real class's abort(), so success is the only result.
 */
public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }

        MutableData getData() {
            return data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
