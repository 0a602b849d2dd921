/*
 * Checks how ENode decides on stand-alone mode and where it puts its work files, based on a file
 * named "users" in the working directory or its parent. Each case starts a separate JVM that runs
 * Probe with a temporary folder as its working directory. The test reads the child's merged output
 * as lines and compares them with the expected flag and paths.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ENode decides stand-alone mode once, when its class loads, so each case runs in a JVM of its own
 * whose working directory is a temporary folder.
 */
class ENodeWorkDirectoriesTest {

    /** Run in the forked JVM: prints what ENode found. */
    public static class Probe {
        /**
         * Prints one line when not stand-alone and four lines when stand-alone: the flag, then the
         * settings file, the project directory and the resource directory, in that order. The
         * cases index into this order.
         */
        public static void main(String[] args) {
            System.out.println(ENode.STAND_ALONE);
            if (ENode.STAND_ALONE) {
                // Each path is made absolute and normalised so it can be compared as a string with
                // the real path the test builds.
                System.out.println(ENode.getSettingsFile().getAbsoluteFile().toPath().normalize());
                System.out.println(ENode.getDefaultProjectDirectory().getAbsoluteFile().toPath().normalize());
                System.out.println(ENode.getResourceInstallationDirectory().getAbsoluteFile().toPath().normalize());
            }
        }
    }

    @TempDir
    Path directory;

    /**
     * Uses the same java executable and class path as the test JVM. Headless mode means no display
     * is needed, and directory() sets the working directory that ENode examines when its class
     * loads.
     */
    private List<String> probe(Path workingDirectory) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), Probe.class.getName())
                .directory(workingDirectory.toFile()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child cannot block on a full output
        // pipe.
        String output = new String(readAll(process), StandardCharsets.UTF_8);
        // The output is the failure message, so a nonzero exit shows the child's stack trace,
        // since stderr is merged into it.
        assertEquals(0, process.waitFor(), output);
        // trim drops the final line break, and \R splits on any line ending, including CRLF.
        return Arrays.asList(output.trim().split("\\R"));
    }

    private static byte[] readAll(Process process) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads until -1, which means the child has closed its output.
        while ((read = process.getInputStream().read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    @Test
    void aUsersFileInTheWorkingDirectoryMakesItStandAloneAndHoldsItsFiles() throws Exception {
        // toRealPath resolves symbolic links in the temporary path so the expected strings match
        // the normalised paths the child prints.
        Path base = directory.toRealPath();
        // Only the file's existence matters, so an empty file is enough.
        Files.createFile(base.resolve("users"));
        assertEquals(Arrays.asList("true", base.resolve("EDPSettings.txt").toString(), base.resolve("Projects").toString(),
                base.resolve("resources").toString()), probe(base));
        // ENode creates the Projects directory as a side effect of running in stand-alone mode.
        assertTrue(Files.isDirectory(base.resolve("Projects")));
    }

    @Test
    void aUsersFileInTheParentDirectoryMakesTheParentTheBase() throws Exception {
        Path base = directory.toRealPath();
        Files.createFile(base.resolve("users"));
        Path child = Files.createDirectory(base.resolve("bin"));
        // Index 1 is the settings file, and it lands in the parent directory, not in "bin".
        assertEquals(base.resolve("EDPSettings.txt").toString(), probe(child).get(1));
    }

    @Test
    void withoutAUsersFileItIsNotStandAlone() throws Exception {
        assertEquals(Arrays.asList("false"), probe(directory.toRealPath()));
    }

    @Test
    void aFilesystemRootAsWorkingDirectoryLoadsWithoutAParent() throws Exception {
        // A filesystem root has no parent directory to search, and the child must still load,
        // print only "false" and exit with 0.
        assertEquals(Arrays.asList("false"), probe(directory.getRoot()));
    }
}
