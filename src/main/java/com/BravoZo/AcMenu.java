package com.BravoZo;

import android.app.Activity;

public class AcMenu extends Activity {
}
