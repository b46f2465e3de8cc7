package com.sysalor.rushuisleepbook;

// replaced by the ui helper's MainActivity
public class MainActivity extends androidx.activity.ComponentActivity {
}
