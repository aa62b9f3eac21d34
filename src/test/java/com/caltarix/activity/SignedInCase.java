package com.caltarix.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The base of tests that run against a fresh stand-in server with a user signed in (see SignedIn). */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInCase {

    protected SignedIn s;

    @Before
    public void signIn() throws Exception {
        s = new SignedIn();
    }

    @After
    public void close() throws Exception {
        s.close();
    }
}
