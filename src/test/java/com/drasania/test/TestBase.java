/*
 * Sets up what every integration test needs and gives them their calls. Before each test the
 * MariaDB database is dropped, created again and filled from the schema script; the embedded Jetty
 * server starts on the first test only and is then shared by every test in the JVM. Rows go in
 * through sql over plain JDBC connections, so the webapp sees them at once. HTTP calls go through
 * request, which keeps the session cookie per test instance so that a signIn carries over to later
 * calls; bindSession instead puts a session on the test thread for code called without HTTP.
 */
package com.drasania.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.security.User;
import com.drasania.space.PersonalSpaceBean;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Before;

/**
 * Base of the tests: a fresh database made from the shipped schema before each test, the webapp
 * running in embedded Jetty (started once), and HTTP calls in a session signed in through the
 * sign-in stand-in. The database name is TEST_DB_NAME, or drasania_test.
 */
public abstract class TestBase {

	/**
	 * Read once when the class loads; the static block below copies it into db.name.
	 */
	protected static final String DB_NAME = System.getenv("TEST_DB_NAME") != null ? System.getenv("TEST_DB_NAME") : "drasania_test";

	/**
	 * Static, so a single server serves every test class run in the same JVM; nothing here stops
	 * it.
	 */
	private static Server server;

	/**
	 * Set only after the server has bound the port the system picked.
	 */
	private static String baseURL;

	/**
	 * Per instance: JUnit makes a new instance for each test, so every test starts with no
	 * session.
	 */
	private String sessionCookie;

	static {
		// Set in a static initializer, so db.name is in place before the webapp, which runs in
		// this same JVM, is started.
		System.setProperty("db.name", DB_NAME);
	}

	@Before
	public void setUpDatabaseAndServer() throws Exception {
		// An empty name connects to the server without selecting a database, because the test
		// database is about to be dropped.
		try (Connection c = connect("")) {
			Statement s = c.createStatement();
			// Backticks quote the name, which can come from the environment and may hold
			// characters a bare identifier cannot.
			s.execute("DROP DATABASE IF EXISTS `" + DB_NAME + "`");
			s.execute("CREATE DATABASE `" + DB_NAME + "`");
		}
		try (Connection c = connect(DB_NAME)) {
			// Each execute call runs one statement, which is why the script is split first; the
			// path is relative to the working directory, so tests must run from the project root.
			for (String statement : splitScript(new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")), StandardCharsets.UTF_8))) {
				c.createStatement().execute(statement);
			}
		}
		// JUnit runs a superclass @Before before the subclass's own, so each test's rows are
		// written into the fresh schema.
		startServer();
	}

	/**
	 * Synchronized together with the null check, so the server starts only once even when tests
	 * run on several threads.
	 */
	private static synchronized void startServer() throws Exception {
		if (server != null) {
			return;
		}
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; getLocalPort reads it back after start.
		connector.setPort(0);
		server.addConnector(connector);
		// Adds annotation scanning ahead of jetty-web.xml processing, so servlets declared by
		// annotation are registered.
		Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
				AnnotationConfiguration.class.getName());
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		// Classes come from the test class path first, so the webapp and the tests share the same
		// classes and static state.
		context.setParentLoaderPriority(true);
		// Lets the JSP initializer in the apache-jsp jar be found, so JSPs compile and run.
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
		server.setHandler(context);
		server.start();
		// start does not throw when the webapp fails to deploy, so the failure is raised here
		// instead of showing up later as 404s.
		if (context.getUnavailableException() != null) {
			throw new IllegalStateException(context.getUnavailableException());
		}
		baseURL = "http://127.0.0.1:" + connector.getLocalPort();
	}

	private static Connection connect(String database) throws SQLException {
		// The host comes from db.host with a local default; the port and credentials are fixed.
		String host = System.getProperty("db.host", "127.0.0.1");
		return DriverManager.getConnection("jdbc:mariadb://" + host + ":3306/" + database, "drasania", "drasania");
	}

	/**
	 * Statements of a script that ends them with ";", or with "$$" after "DELIMITER $$".
	 */
	private static List<String> splitScript(String script) {
		List<String> statements = new ArrayList<String>();
		// The delimiter starts as ";" and a DELIMITER line changes it for the lines that follow,
		// for example to $$ for routine bodies whose inner lines end with ";".
		String delimiter = ";";
		StringBuilder current = new StringBuilder();
		for (String line : script.split("\n")) {
			String trimmed = line.trim();
			// The DELIMITER line is a client command, so it is never sent to the database.
			if (trimmed.startsWith("DELIMITER ")) {
				delimiter = trimmed.substring("DELIMITER ".length()).trim();
				continue;
			}
			// Blank and "--" lines are skipped only between statements; inside a statement they
			// are kept.
			if (current.length() == 0 && (trimmed.isEmpty() || trimmed.startsWith("--"))) {
				continue;
			}
			current.append(line).append('\n');
			// The check is on the end of the trimmed line, so under $$ a body line ending in ";"
			// does not close the statement while "END $$" does; a statement is returned only once
			// a line ends with the delimiter.
			if (trimmed.endsWith(delimiter)) {
				String statement = current.toString().trim();
				// Only the delimiter is cut off, so "END $$" becomes "END " with its space kept.
				statements.add(statement.substring(0, statement.length() - delimiter.length()));
				current.setLength(0);
			}
		}
		return statements;
	}

	/**
	 * Runs an insert, update or delete with the values as parameters.
	 */
	protected static int sql(String statement, Object... values) throws SQLException {
		// Each call opens a new connection in JDBC's default auto-commit mode, so every change is
		// committed before the next HTTP call reads it.
		try (Connection c = connect(DB_NAME); PreparedStatement ps = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters count from 1.
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeUpdate();
		}
	}

	/**
	 * The first column of the first row of a query, or null.
	 */
	protected static Object queryValue(String query, Object... values) throws SQLException {
		try (Connection c = connect(DB_NAME); PreparedStatement ps = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/**
	 * Stores a person with a personal space.
	 */
	protected static void addPerson(int personId, String userName, String displayName) throws SQLException {
		sql("INSERT INTO PN_OBJECT (OBJECT_ID, OBJECT_TYPE) VALUES (?, 'person')", personId);
		// The first name is the text before the first space and the last name is the rest, so "A
		// B" gives A and B; a name with no space gives the whole name for both, since indexOf
		// returns -1.
		sql("INSERT INTO PN_PERSON (PERSON_ID, USERNAME, FIRST_NAME, LAST_NAME, DISPLAY_NAME) VALUES (?, ?, ?, ?, ?)",
				personId, userName, displayName.split(" ")[0], displayName.substring(displayName.indexOf(' ') + 1), displayName);
	}

	/**
	 * Signs in over HTTP; the session is kept for the following calls. spaceId may be null.
	 */
	protected void signIn(String userName, String spaceId) throws IOException {
		// The space id is sent without encoding; it is only ever a numeric id here.
		String body = "username=" + URLEncoder.encode(userName, "UTF-8") + (spaceId == null ? "" : "&spaceId=" + spaceId);
		Response response = request("POST", "/login", body.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
		// Only a 302 redirect counts as success; request has already kept the session cookie from
		// this response.
		if (response.status != HttpURLConnection.HTTP_MOVED_TEMP) {
			throw new IllegalStateException("Sign-in failed: " + response.status);
		}
	}

	protected Response get(String path) throws IOException {
		return request("GET", path, null, null);
	}

	protected Response post(String path, byte[] body, String contentType) throws IOException {
		return request("POST", path, body, contentType);
	}

	private Response request(String method, String path, byte[] body, String contentType) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(baseURL + path).openConnection();
		// Redirects are not followed, so tests can see a 302 and its Location themselves.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		// Once a JSESSIONID has been set, it is sent with every later call.
		if (sessionCookie != null) {
			connection.setRequestProperty("Cookie", sessionCookie);
		}
		if (body != null) {
			// setDoOutput must come before the body is written, so that the connection sends the
			// body with the given content type.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		Response response = new Response();
		response.status = connection.getResponseCode();
		response.contentType = connection.getContentType();
		response.location = connection.getHeaderField("Location");
		String setCookie = connection.getHeaderField("Set-Cookie");
		// Only a JSESSIONID cookie is kept, cut at the first ";" to drop attributes such as Path;
		// no other cookie ever replaces it.
		if (setCookie != null && setCookie.startsWith("JSESSIONID=")) {
			sessionCookie = setCookie.split(";")[0];
		}
		// getInputStream throws for a status of 400 or more, so the error stream is read instead;
		// that stream may be null, which leaves the body empty.
		InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
		}
		response.body = bytes.toByteArray();
		return response;
	}

	/**
	 * Binds to this thread, as SessionFilter does for a request, a session holding the given
	 * person signed in, for public calls that read SessionManager.
	 */
	protected static void bindSession(String userName) throws Exception {
		// Holds the session attributes; the user is looked up by name in the database, so the
		// person must already be stored.
		final Map<String, Object> attributes = new HashMap<String, Object>();
		User user = User.findByUserName(userName);
		PersonalSpaceBean space = new PersonalSpaceBean();
		// The personal space takes the user's own id and becomes the current space.
		space.setID(user.getID());
		user.setCurrentSpace(space);
		attributes.put("user", user);
		attributes.put("securityProvider", new SecurityProvider(user));
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(TestBase.class.getClassLoader(), new Class[] { HttpSession.class },
				new InvocationHandler() {
					// Only getAttribute and setAttribute do anything; every other session method
					// returns null.
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getAttribute")) {
							return attributes.get(args[0]);
						} else if (method.getName().equals("setAttribute")) {
							attributes.put((String) args[0], args[1]);
						}
						return null;
					}
				});
		// The binding stays on the thread until SessionManager.unbind is called, so callers must
		// unbind after each test.
		SessionManager.bind((HttpServletRequest) Proxy.newProxyInstance(TestBase.class.getClassLoader(), new Class[] { HttpServletRequest.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// getSession returns the same session for any argument, and getContextPath
						// is empty because the webapp is mounted at /.
						if (method.getName().equals("getSession")) {
							return session;
						} else if (method.getName().equals("getContextPath")) {
							return "";
						}
						return null;
					}
				}));
	}

	protected static class Response {
		public int status;
		public String contentType;
		public String location;
		public byte[] body;

		/**
		 * Decoded as UTF-8 whatever charset the response declares.
		 */
		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}
}
