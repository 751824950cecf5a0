package com.sydato.module_common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test
  public void resources() {
    Context c = org.robolectric.RuntimeEnvironment.getApplication();
    assertEquals("Sydato", c.getString(com.sydato.android.R.string.application_name));
  }
}
