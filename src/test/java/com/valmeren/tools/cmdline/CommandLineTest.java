package com.valmeren.tools.cmdline;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineTest {

    @TempDir
    Path dir;

    @Test
    void parsesFlagsArgumentsAndParameters() throws Exception {
        // "-ab" is a clump of two flags, "--level=3" gives the value after "=", "-n5" gives it
        // with no separator and "-o" takes the next word, so only "in.xml" is left as a parameter.
        CommandLine full = new CommandLine(new String[] {"-ab", "-o", "out.xml", "in.xml", "--level=3", "-n5"},
                new String[] {"a", "b"}, new String[0], new String[] {"o", "level", "n"});
        assertTrue(full.hasOption("a") && full.hasOption("b"));
        assertEquals("out.xml", full.getOption("o"));
        assertEquals("3", full.getOption("level"));
        assertEquals("5", full.getOption("n"));
        assertArrayEquals(new String[] {"in.xml"}, full.params);
    }

    @Test
    void rejectsUnknownAndMissingArguments() throws Exception {
        // Each case must fail: an option not listed as valid, an option that needs an argument but
        // has none, and a flag given a value.
        assertThrows(CommandLine.ParseException.class,
                () -> new CommandLine(new String[] {"-x"}, "a", "", ""));
        assertThrows(CommandLine.ParseException.class,
                () -> new CommandLine(new String[] {"-o"}, "", "", "o"));
        assertThrows(CommandLine.ParseException.class,
                () -> new CommandLine(new String[] {"-a=1"}, "a", "", ""));
        // In a clump the last option may take the argument, so "-ab=1" sets flag a and gives b the
        // value "1".
        CommandLine clump = new CommandLine(new String[] {"-ab=1"});
        clump.validOptions().allowFlag("a");
        clump.validOptions().allowArg("b");
        clump.parse();
        assertEquals("1", clump.getOption("b"));
        // The same words parsed again must fail once clumps may no longer carry an argument.
        clump.optionStyle().allowClumpWithArgument(false);
        assertThrows(CommandLine.ParseException.class, clump::parse);
    }

    @Test
    void acceptsUnknownOptionsWhenAllowed() throws Exception {
        // With unknown options allowed, "x", "verbose" and "y" become flags, and "z", last in its
        // clump, takes "file" as its argument.
        CommandLine cl = new CommandLine(new String[] {"-x", "--verbose", "-yz", "file"});
        cl.validOptions().allowUnknown();
        cl.parse();
        assertTrue(cl.hasOption("x") && cl.hasOption("verbose") && cl.hasOption("y"));
        assertEquals("file", cl.getOption("z"));
    }

    @Test
    void expandsResponseFiles() throws Exception {
        // Blank lines are dropped and each line is trimmed, so this file yields exactly "two" and
        // "three".
        Path inner = Files.writeString(dir.resolve("inner.rsp"), "two\n\n  three  \n");
        Path outer = Files.writeString(dir.resolve("outer.rsp"), "one\n@inner.rsp\n"); // beside the outer file
        // A response file named as an option argument expands too, giving "-o" one argument per
        // line, two here.
        CommandLine cl = new CommandLine(new String[] {"@" + outer, "-o", "@" + inner}, "", "", "o");
        assertArrayEquals(new String[] {"one", "two", "three"}, cl.params);
        assertEquals(2, cl.parseResult().getOptionArguments("o").size());
        // A response file that does not exist is a parse error.
        assertThrows(CommandLine.ParseException.class,
                () -> new CommandLine(new String[] {"@" + dir.resolve("missing.rsp")}, "", "", ""));
    }
}
