package com.garrarix.b3.domain;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DomainTest {
  @TempDir
  Path dir;

  @Test
  void theShippedDomainSavesAndOpensAgainWithItsChanges() throws Exception {
    // The domain file shipped on the class path.
    IDomain domain = Domain.open(ClassLoader.getSystemResource("regression.rep"));
    assertEquals("Regression", domain.getName());
    assertEquals("6072", domain.getID());
    // The names must come back in exactly this order.
    assertArrayEquals(new String[] { "b3Test", "basicType", "bin_xml", "DataTypes", "QueryByDLL", "ReadOnlyStreet",
                                     "Streets" }, domain.getBoiNames());
    assertEquals("com.valmeren.test.regression.typesafe.StreetsManager", domain.getBoi("Streets").getManagerClass());

    domain.removeBoi("bin_xml");
    // A boi name with a space has to survive a save and open.
    domain.addBoi(new BoiDescriptor("Street Names", "2.1", "x.y.NamesManager"));
    File file = dir.resolve("copy.rep").toFile();
    domain.save(file.getPath());
    IDomain copy = Domain.open(file.toURI().toURL());
    assertEquals("Regression", copy.getName());
    assertEquals("6072", copy.getID());
    // Seven bois, one removed and one added, leaves seven.
    assertEquals(7, copy.getBoiNames().length);
    assertNull(copy.getBoi("bin_xml"));
    IBoiDescriptor names = copy.getBoi("Street Names");
    assertEquals("2.1", names.getVersion());
    assertEquals("x.y.NamesManager", names.getManagerClass());
    // Bois that were not touched keep their versions.
    assertEquals("1.0", copy.getBoi("DataTypes").getVersion());
  }

  @Test
  void refusesIncompleteDomainsAndMissingFiles() throws Exception {
    // A domain needs a name and an id, and every boi needs both a version and a manager class.
    IOException e = assertThrows(IOException.class, () -> open("name=Lonely\nboi.A.version=1\nboi.A.manager=a.M\n"));
    assertTrue(e.getMessage().endsWith(": a domain needs a name and an id"), e.getMessage());
    e = assertThrows(IOException.class, () -> open("name=D\nid=1\nboi.A.manager=a.M\n"));
    assertTrue(e.getMessage().endsWith(": boi A needs a version and a manager class"), e.getMessage());
    e = assertThrows(IOException.class, () -> open("name=D\nid=1\nboi.A.version=1\n"));
    assertTrue(e.getMessage().endsWith(": boi A needs a version and a manager class"), e.getMessage());
    // A missing file gives FileNotFoundException, not the message for an incomplete domain.
    assertThrows(FileNotFoundException.class, () -> Domain.open(dir.resolve("none.rep").toUri().toURL()));
  }

  private IDomain open(String text) throws IOException {
    // Each call overwrites the same file.
    Path file = dir.resolve("d.rep");
    Files.writeString(file, text);
    return Domain.open(file.toUri().toURL());
  }
}
