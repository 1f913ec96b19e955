package com.obveren.dgvclbillcheckonline.Utils;

// Storage keys: the saved consumer numbers, and their "number;;name" entries.
public class PrefManager {
    public static final String CONSUMER = "consumer";
    public static final String CONSUMER_NAME = "consumer_name";
}
