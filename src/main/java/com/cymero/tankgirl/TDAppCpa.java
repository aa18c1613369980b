/*
 * Static register, login and pay hooks whose bodies are all empty.
 */
package com.cymero.tankgirl;

public class TDAppCpa  {
    public static void onRegister(String userId) {}
    public static void onLogin(String userId) {}
    public static void onPay(String userId, String orderId,int amount) {}
}
