/*
 * Makes the current request visible to SessionManager for the whole filter chain, binding it
 * before the chain runs and removing it afterwards.
 */
package com.drasania.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Binds each request to the thread serving it, for SessionManager.
 */
public class SessionFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Assumes an HTTP request; any other kind fails this cast.
		SessionManager.bind((HttpServletRequest) request);
		try {
			chain.doFilter(request, response);
		} finally {
			// In finally because containers reuse threads; without it a later request on the same
			// thread would see this one's session.
			SessionManager.unbind();
		}
	}

	public void destroy() {
	}
}
