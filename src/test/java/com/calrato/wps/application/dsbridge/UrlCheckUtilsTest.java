package com.calrato.wps.application.dsbridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web container decides by these checks which pages keep their title bar and which get the watermark. */
@RunWith(RobolectricTestRunner.class)
public class UrlCheckUtilsTest {
    @Test
    public void cockpitHomeAndQiankunPagesAreRejectedWhateverTheirCase() {
        assertTrue(UrlCheckUtils.checkUrl("https://host/report/#/list"));
        assertFalse(UrlCheckUtils.checkUrl("https://host/Cockpit/#/HomeNew"));
        assertFalse(UrlCheckUtils.checkUrl("https://host/QianKun/app"));
        assertFalse(UrlCheckUtils.checkUrl(""));
        assertTrue(UrlCheckUtils.checkWaterMarkUrl("https://host/a?AddXhrWaterMark=1"));
        assertFalse(UrlCheckUtils.checkWaterMarkUrl(null));
    }
}
