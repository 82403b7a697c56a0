/*
 * Runs RunnerOKS03 as a child JVM, using the current java binary and class path, in a chosen
 * working folder, and checks its exit code and output. One test runs it from the project folder.
 * The other runs it from a temporary copy whose testGetFakulta assertion no longer calls the
 * object.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Spouští RunnerOKS03 jako samostatný proces (končí voláním System.exit) v zadané složce.
 */
public class RunnerOKS03Test
{
	/**
	 * This relative path is resolved against the working folder, so the altered copy sits at the
	 * same place under the temporary folder.
	 */
	private static final String ZDROJ = "src/main/java/oks03/OsobniCisloTest.java";

	private String vystup;

	private int spust(File slozka) throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "RunnerOKS03");
		// Merging stderr into stdout and reading everything before waitFor keeps the child from
		// blocking on a full pipe.
		Process proces = pb.directory(slozka).redirectErrorStream(true).start();
		vystup = new String(proces.getInputStream().readAllBytes(), "UTF-8");
		return proces.waitFor();
	}

	@Test
	public void testVzoroveReseniProjde() throws Exception
	{
		int kod = spust(new File("."));
		assertEquals(vystup, 0, kod);
		assertTrue(vystup, vystup.contains("Pocet spustenych testu: 19"));
	}

	@Test
	public void testNeucinnaTestovaciMetoda() throws Exception
	{
		Path slozka = Files.createTempDirectory("oks03");
		Path zdroj = slozka.resolve(ZDROJ);
		Files.createDirectories(zdroj.getParent());
		// Replacing the call with the literal "A" leaves the assertion comparing two constants.
		Files.writeString(zdroj, Files.readString(Path.of(ZDROJ)).replace("oc.getFakulta()", "\"A\""));

		int kod = spust(slozka.toFile());
		assertEquals(vystup, 255, kod);
		assertTrue(vystup, vystup.contains("Testovaci metoda: testGetFakulta() je pravdepodobne neucinna"));
	}
}
