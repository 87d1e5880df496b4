/*
 * Returns the text of a file as a mock API reply, with all line breaks removed; a missing or
 * unreadable path surfaces as the IOException from readAllBytes.
 */
package com.ng.integrations.canara.mock;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MockResponse {
	public String getMockResponse(String api_name) throws IOException {
		byte[] fileBytes = Files.readAllBytes(Paths.get(api_name));
		try (ByteArrayInputStream bis = new ByteArrayInputStream(fileBytes)) {
			StringBuilder sb = new StringBuilder();
			// No charset is given, so bytes decode with the platform default; readLine strips
			// terminators, so lines join with no separator, e.g. "a\nb" becomes "ab".
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(bis), 65728)) {
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			}
			return sb.toString();
		}
	}
}
