package com.soltador.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.parse.ParseObject;
import com.soltador.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Date;

/** The promo xml is downloaded into a cache and parsed from there; an app's Parse record. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    /**
     * Some tests stop the server. start returns at once if it already runs.
     */
    @After
    public void serverUp() {
        StandInServer.start();
    }

    private static XMLParser parser() {
        return new XMLParser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anInterruptedDownloadKeepsTheCachedCopy() throws Exception {
        StandInServer.start();
        XMLParser parser = parser();
        // The first call downloads the xml and writes it to the cache.
        assertNotNull(parser.doInBackground());
        // the connection drops after the first bytes
        InputStream cut = new SequenceInputStream(new ByteArrayInputStream("<CrossPromo".getBytes()),
                new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("connection reset");
                    }
                });
        // cacheTheResponse is private, so it is called by reflection with a stream that throws
        // after its first bytes.
        Method cacheTheResponse = XMLParser.class.getDeclaredMethod("cacheTheResponse", InputStream.class);
        cacheTheResponse.setAccessible(true);
        cacheTheResponse.invoke(parser, cut);
        // With the server down, only the cache can feed the parser. A non-null result shows the
        // failed write left the earlier copy readable.
        StandInServer.stop();
        assertNotNull(parser.doInBackground());
    }

    @Test
    public void aCachedXmlWithoutBaseUrlFailsToParse() throws Exception {
        // The file is named by PromoUtils.getHashCode of CACHE_FILE inside the promo cache
        // directory.
        File cache = new File(PromoUtils.getCacheDirectory(), PromoUtils.getHashCode(XMLParser.CACHE_FILE));
        Files.write(cache.toPath(), "<CrossPromo/>".getBytes());
        // With the server down, the parser falls back to this cached file.
        StandInServer.stop();
        assertNull(parser().doInBackground());
    }

    @Test
    public void installedDateReadsBackAsItsTime() {
        ParseObject.registerSubclass(AppDetails.class);
        AppDetails details = new AppDetails();
        details.setInstalledDate(new Date(1500000000000L));
        // The date reads back as its epoch milliseconds.
        assertEquals(1500000000000L, details.getInstalledDate());
    }
}
