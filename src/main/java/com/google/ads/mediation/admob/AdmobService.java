/*
 * Compares a value that AdmobUtils.IE derives from the app's package name against a fixed hex
 * constant, and also turns a string into an MD5 hex string. verifySignature reacts to a mismatch
 * by starting a thread that shows a toast and throws. isSignatureValid runs the same comparison
 * and only returns the result.
 */
package com.google.ads.mediation.admob;

import android.content.Context;
import android.widget.Toast;

import java.security.MessageDigest;

public class AdmobService {

    public static void verifySignature(final Context context) {
        String package1=context.getApplicationContext().getPackageName();
        String signature="22F217A30A0DB21A6A647825D144746CF6EC2073F0113714868635C35C50B9FADA92B58D1CF40346";
        String old=null;
        // Any exception from IE is discarded, so old keeps its null value.
        try {
           old=AdmobUtils.IE(package1);
        }catch(Exception e) {
        }

        if(!old.equals(signature)) {

       // The toast and exception run on a new thread, so verifySignature returns to its caller
       // without waiting for them.
       Thread thread=new Thread() {

            @Override
            public void run() {
                Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
                throw new RuntimeException("error") ;
            }
        };
        thread.start();
        }
        old.equals(signature);
    }
    
    /**
     * Uses the same constant and derivation as verifySignature, so the two methods must be kept in
     * step.
     */
    public static boolean isSignatureValid(final Context context) {
        String package1=context.getApplicationContext().getPackageName();
        String signature="22F217A30A0DB21A6A647825D144746CF6EC2073F0113714868635C35C50B9FADA92B58D1CF40346";
        String old=null;
        try {
           old=AdmobUtils.IE(package1);
        }catch(Exception e) {
        }
        if(!old.equals(signature)) {
            return false;
        }
        else {
            return true; 
        }
    }
    
    /**
     * Generates an MD5 hex string from a string.
     *
     * @param s is the input string
     * @return a MD5 string, or the input if hashing fails
     */
    public static String md5(String s) {
        try {
            // getBytes uses the platform default charset, so non-ASCII input may hash differently
            // across devices.
            final byte[] data = MessageDigest.getInstance("md5").digest(
                    s.getBytes());
            // Each byte yields two hex digits, so a 16-byte digest gives 32 characters.
            final StringBuilder string = new StringBuilder(data.length << 1);
            for (final byte item : data) {
                // Writes the high nibble first, so byte 0xA3 appends 'a' then '3'. The 0x0F mask
                // drops sign bits carried down from negative bytes.
                string.append(Character.forDigit(item >> 4 & 0x0F, 16));
                string.append(Character.forDigit(item & 0x0F, 16));
            }
            return string.toString();
        } catch (final Exception e) {
            return s;
        }
    }

}
