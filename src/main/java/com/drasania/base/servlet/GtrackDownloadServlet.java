/*
 * Serves a stored image to a logged-in user as a GIF scaled to a requested height. GET is handled
 * by doPost, which loads the stored text through getGtrackImage and Base64-decodes it. It then
 * reads the picture with ImageIO, scales it, redraws it onto an RGB buffer and writes it out as
 * GIF. Failures are logged and, if the response is not yet committed, become 400 for a non-numeric
 * size and 500 otherwise.
 */
package com.drasania.base.servlet;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.security.SessionManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.activemq.util.ByteArrayInputStream;
import org.apache.log4j.Logger;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class GtrackDownloadServlet extends BaseSecurityServlet {
	private static final Logger log = Logger.getLogger(GtrackDownloadServlet.class);

	/** The largest height asked for: the 400 size, the largest the pages name. */
	private static final int MAX_SIZE = 400;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {		
		doPost(request, response);
	}


	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {		
		
		ServletOutputStream os = null;
		
		// The expiry is one week ahead (1000*60*60*24*7 = 604,800,000 ms). It is set before the
		// user check, so it is sent even when nobody is logged in and no body follows.
		response.setDateHeader("Expires", System.currentTimeMillis() + 1000*60*60*24*7);
		if (SessionManager.getUser() != null) {
			InputStream in = null;
			
			String imageId = request.getParameter("iid");
						
			try {
				byte[] downloadableObject = getGtrackImage(imageId);
					// A missing row gives 404 before any header or output is written.
					if (downloadableObject == null) {
						response.setStatus(HttpServletResponse.SC_NOT_FOUND);
						return;
					}
					
					response.setHeader("Content-disposition", "filename=gtrack-"+imageId+".gif");
										
			        response.setContentType("image/gif");
					
					in = new ByteArrayInputStream(downloadableObject);

					// Nothing is written to this stream until the last step, so an exception
					// before then can still be turned into an error status.
					os = response.getOutputStream();
					
					// stored image data is Base64 encoded
					byte[] imageBytes = new BASE64Decoder().decodeBuffer(in);					    

					BufferedImage bufferedImageConverted = ImageIO.read(new ByteArrayInputStream(imageBytes));
					
					java.awt.Image image = null;

					// Concatenating with "" turns a missing parameter into "null", so equals needs
					// no null check and an absent size reaches the last branch.
					if ((""+request.getParameter("size")).equals("140")) {
						image = bufferedImageConverted.getScaledInstance(-1, 140, java.awt.Image.SCALE_SMOOTH | java.awt.Image.SCALE_DEFAULT);
					} else if ((""+request.getParameter("size")).equals("400")) {
						image = bufferedImageConverted.getScaledInstance(-1, MAX_SIZE, java.awt.Image.SCALE_SMOOTH | java.awt.Image.SCALE_DEFAULT);
					}else if (null != request.getParameter("size")) {//for custom size, up to MAX_SIZE
						int size = Integer.parseInt(request.getParameter("size"));
						if (size > MAX_SIZE) {
							response.sendError(HttpServletResponse.SC_BAD_REQUEST);
							return;
						}
						image = bufferedImageConverted.getScaledInstance(-1, size, java.awt.Image.SCALE_SMOOTH | java.awt.Image.SCALE_DEFAULT);
					}else {
						// Passing -1 for both sides keeps the stored dimensions.
						image = bufferedImageConverted.getScaledInstance(-1, -1, java.awt.Image.SCALE_SMOOTH | java.awt.Image.SCALE_DEFAULT);
					}					
					BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);

					 Graphics bg = bi.getGraphics();

					 bg.drawImage(image, 0, 0, null);

					 bg.dispose();  
					ByteArrayOutputStream gifOut = new ByteArrayOutputStream();

					ImageIO.write(bi, "gif", gifOut);

					// Encoding to Base64 and decoding it back returns the same GIF bytes that
					// ImageIO wrote.
					String gifBase64 = new BASE64Encoder().encode(gifOut.toByteArray());  

					imageBytes = new BASE64Decoder().decodeBuffer(gifBase64);

							
					response.setContentType("image/gif");					

					response.setStatus(HttpServletResponse.SC_OK); 

					os.write(imageBytes);
					
				} catch(Exception e) {
					log.error("GtrackDownloadServlet: image " + imageId + " not served", e);
					if (!response.isCommitted()) {
						response.sendError(e instanceof NumberFormatException ? HttpServletResponse.SC_BAD_REQUEST : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					}
				}
				
			}
		
	}
	
		/**
		 * Returns null when no row matches. Otherwise it URL-decodes the stored text as UTF-8 and
		 * returns its bytes, which are still Base64 text for the caller to decode. Any failure is
		 * wrapped in PersistenceException.
		 */
		public static byte[] getGtrackImage (String imageId) throws PersistenceException {
		    String data = null;
			DBBean db = new DBBean();			
			try {
				String SQL = "SELECT IMAGE FROM PN_GTRACK_IMAGE WHERE IMAGE_ID=?";
				db.prepareStatement(SQL);
				db.pstmt.setString(1, imageId);
				db.executePrepared();
				if (db.result.next()) {
					data = db.result.getString("IMAGE");
					data = URLDecoder.decode(data, "UTF-8");				
				} else {
					data = null;
				}
			} catch(Exception e) {
				throw new PersistenceException("Could not load gtrack image " + imageId, e);
			} finally{
				// Runs on every path, including a missing row and an exception.
				db.release();
			}	
			return data == null ? null : data.getBytes();		
	}
}
