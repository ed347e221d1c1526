/*
 * Turns a zip archive held in memory into CustomObject instances, one for each entry whose name
 * ends in ".object". Each matching entry is read straight from the shared zip stream as UTF-8 XML
 * and bound into a new CustomObject. Its full name comes from the entry's file name with the
 * extension removed. Parser and I/O failures are wrapped in SFException, and the stream is closed
 * on every path.
 */
package com.norvadex.salesforce.client.impl.retrieve;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.metadata.CustomObject;
import com.sforce.soap.metadata.Metadata;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.parser.PullParserException;
import com.sforce.ws.parser.XmlInputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MetadataLoader {
	private static final String OBJECT_EXTENSION = ".object";

	/**
	 * Results keep archive order, and other entries are skipped, so an archive with no ".object"
	 * entries gives an empty list. ConnectionException from binding is passed through unwrapped.
	 */
	public List<CustomObject> loadSObjects(byte[] zipBytes) throws ConnectionException, SFException {
		List<CustomObject> result = new ArrayList<>();
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes));

		try {
			ZipEntry zipEntry;
			while((zipEntry = zis.getNextEntry()) != null) {
				String filePath = zipEntry.getName();
				if(filePath.endsWith(OBJECT_EXTENSION)) {
					CustomObject obj = loadSObject(filePath, zis);
					result.add(obj);
				}
			}
		} catch(PullParserException e) {
			throw new SFException(e);
		} catch(IOException e) {
			throw new SFException(e);
		} finally {
			// Errors from closing are ignored, so they never replace the result or an exception
			// already thrown.
			try {
				zis.close();
			} catch(IOException e) {
			}
		}

		return result;
	}

	private static CustomObject loadSObject(String filePath, ZipInputStream zis) throws IOException, PullParserException, ConnectionException {
		CustomObject obj = new CustomObject();
		loadMetadata(obj, zis);
		// The name is set after loading, so it overrides any full name read from the XML.
		obj.setFullName(parseName(filePath));
		return obj;
	}

	private static void loadMetadata(Metadata metadata, ZipInputStream zis) throws IOException, PullParserException, ConnectionException {
		TypeMapper typeMapper = new TypeMapper();
		XmlInputStream xis = new XmlInputStream();
		xis.setInput(zis, "UTF-8");
		metadata.load(xis, typeMapper);
	}

	private static String parseName(String filePath) {
		File file = new File(filePath);
		// For example, "objects/Account.object" gives "Account".
		return StringUtil.replace(file.getName(), OBJECT_EXTENSION, "");
	}
}
