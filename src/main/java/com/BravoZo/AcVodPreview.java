package com.BravoZo;

import android.app.Activity;

public class AcVodPreview extends Activity {
}
