package com.valmeren.test.regression.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.MetadataUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The metadata dump tool and MetadataUtil on the generated classes. */
class WriteTest {

    @TempDir
    Path dir;

    @Test
    void writesMdoFilesAndPrintsMetadata() throws Exception {
        // With -d the tool writes one .mdo file per class into that directory, named after the
        // class.
        Write.main(new String[] {"-R", "-d", dir.toString(), "com.valmeren.test.regression.typesafe.xml_bin_structout"});
        String mdo = Files.readString(dir.resolve("com.valmeren.test.regression.typesafe.xml_bin_structout.mdo"));
        assertTrue(mdo.startsWith("BusinessObject com.valmeren.test.regression.typesafe.xml_bin_structout<xml_bin_structout>"), mdo);
        // Each member is a tab-indented line: Java type, XML type in angle brackets, name, then
        // readonly or its accessor.
        assertTrue(mdo.contains("\tbyte[]<bin.base64> binary_attr01 readonly\n"), mdo);
        assertTrue(mdo.contains("\tboolean<boolean> hasBinary01 hasBinary01()\n"), mdo);
        assertTrue(mdo.contains("\tvoid setXmlnode01( org.w3c.dom.Node<xml.node> xmlnode01 )\n"), mdo);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Without -d the metadata is printed, so stdout is captured here and restored even if
            // main throws.
            Write.main(new String[] {"com.valmeren.java.james.classinfo.Parameter"});
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("\tshort<ui1> ArrayDepth\n"), printed.toString());
    }

    @Test
    void metadataUtilFindsOnlyWhatTheClassOffers() {
        IBusinessObjectMetadata metadata = MetadataUtil.getBusinessObjectMetadata("com.valmeren.java.james.classinfo.Parameter");
        assertEquals("Parameter", metadata.getXmlDataType());
        assertEquals(6, metadata.getMembers().length);
        // Parameter is a business object, not a manager. An unknown class and a class without
        // business object metadata are refused too.
        assertThrows(RuntimeException.class, () -> MetadataUtil.getManagerMetadata("com.valmeren.java.james.classinfo.Parameter"));
        assertThrows(RuntimeException.class, () -> MetadataUtil.getBusinessObjectMetadata("com.valmeren.NoSuchClass"));
        assertThrows(RuntimeException.class, () -> MetadataUtil.getBusinessObjectMetadata("java.lang.String"));
    }
}
