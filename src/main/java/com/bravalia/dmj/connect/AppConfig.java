package com.bravalia.dmj.connect;

public class AppConfig {
    // Register server, on this machine (stubs/RegisterServer.java stands in for it)
    public static final String URL_REGISTER = "http://localhost:8080/register";
}
