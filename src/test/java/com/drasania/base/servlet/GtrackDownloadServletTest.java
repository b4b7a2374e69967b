/*
 * Exercises GtrackDownloadServlet against a stored 50x100 PNG. The tests cover scaling to the size
 * parameter, an empty answer for an unknown id or a signed-out caller, and refusal of an oversized
 * request. Each test starts from the data that the @Before method stores.
 */
package com.drasania.base.servlet;

import static org.junit.Assert.assertEquals;

import com.drasania.test.TestBase;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

public class GtrackDownloadServletTest extends TestBase {

	@Before
	public void storeImage() throws Exception {
		addPerson(1, "alice", "Alice Smith");
		BufferedImage image = new BufferedImage(50, 100, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// Stored as MIME Base64, line breaks included, and then URL-encoded, so the servlet must
		// undo both before it reads the PNG.
		sql("INSERT INTO PN_GTRACK_IMAGE (IMAGE_ID, IMAGE) VALUES (?, ?)", 7,
				URLEncoder.encode(Base64.getMimeEncoder().encodeToString(png.toByteArray()), "UTF-8"));
	}

	private BufferedImage image(String query) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(get("/servlet/GtrackDownloadServlet?" + query).body));
	}

	@Test
	public void servesTheStoredImageScaledToTheAskedHeight() throws Exception {
		signIn("alice", null);
		assertEquals(140, image("iid=7&size=140").getHeight());
		BufferedImage large = image("iid=7&size=400");
		assertEquals(400, large.getHeight());
		// The width follows the aspect ratio: 50 wide by 100 high, scaled to 400 high, is 200
		// wide.
		assertEquals(200, large.getWidth());
		assertEquals(60, image("iid=7&size=60").getHeight());
		// With no size, the stored height of 100 comes back.
		assertEquals(100, image("iid=7").getHeight());
	}

	@Test
	public void answersNothingForAnUnknownImageOrWhenSignedOut() throws Exception {
		// When signed out, even a known id gives an empty body.
		assertEquals(0, get("/servlet/GtrackDownloadServlet?iid=7&size=140").body.length);
		signIn("alice", null);
		assertEquals(0, get("/servlet/GtrackDownloadServlet?iid=8&size=140").body.length);
	}

	@Test
	public void refusesAHeightAboveTheLargestSize() throws Exception {
		signIn("alice", null);
		// Only the status is checked here, not the body.
		assertEquals(400, get("/servlet/GtrackDownloadServlet?iid=7&size=5000").status);
	}
}
