/*
 * Runs the JUnit tests of OsobniCisloTest and judges the tests themselves, ending the process with
 * exit code 0 only when every check passes. For each failure that is not a message-less
 * NullPointerException, a trace containing NumberFormatException only sets otestovanaVyjimka. Any
 * other failure has its test method's source body read from under src/main/java and stored in
 * telaMetod. Bodies that call a listed method are then pruned, and each failed test name counts
 * toward the listed method it matches. Leftover bodies or unmet counts print a report and exit
 * with -1; otherwise a missing exception test exits with -1.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import oks03.OsobniCisloTest;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class RunnerOKS03
{
	/**
	 * Appended to every output line as an HTML line break.
	 */
	private static final String BR = "<br />";

	/**
	 * Searched for anywhere in a failure's trace; a matching failure is not analysed further and
	 * only marks the exception as tested.
	 */
	private static final String VYJIMKA = "NumberFormatException";

	/**
	 * Compared with the whole toString() of the failure's exception, so only a
	 * NullPointerException without a message equals it.
	 */
	private static final String NULL_EXCEPTION = "java.lang.NullPointerException";

	/**
	 * Pole obsahující názvy testovaných metod a minimální počet testů, které je mají testovat.
	 */
	// @formatter:off
	private static final String[][] metodySChybouInic = {
			{"OsobniCislo", "1"},
			{"getOsobniCislo", "1"},
			{"isPlatneOsobniCislo", "2"},
			{"isPlatnyFormat", "2"},
			{"getTypStudia", "1"},
			{"getFakulta", "1"},
			{"zpracujPrijmeni", "2"},
			{"zpracujJmeno", "2"},
			{"zpracujRokNastupu", "1"},
			{"chybnyRokNastupu", "1"},
			{"zpracujFakulta", "1"},
			{"zpracujTypStudia", "1"},
			{"zpracujFormaStudia", "1"},
			{"zpracujNepovinne", "1"},
	};
	// @formatter:on

	/**
	 * Zde definována testovací třída daného zadání
	 */
	// @formatter:off
	private static final Class<?> testovaciTrida = OsobniCisloTest.class;			
	/**
	 * A body that lacks ".OsobniCislo" still counts as calling this method when the test name
	 * after its first four characters starts with it.
	 */
	private static final String konstruktor = "OsobniCislo";
	// @formatter:on

	/**
	 * Obsahuje těla testovacích metod, jejichž test selhal
	 */
	private static Map<String, String> telaMetod = new HashMap<>();

	/**
	 * Copy of telaMetod taken before pruning, so the coverage counts use every analysed failed
	 * test.
	 */
	private static Map<String, String> telaMetodPokryti;
	/**
	 * Counters start at the required test count and drop once per matching failed test; a positive
	 * value means tests are still missing.
	 */
	private static Map<String, Cislo> metodySChybou;

	private static boolean otestovanaVyjimka = false;

	public static void main(String[] args)
	{
		Result vysledek = JUnitCore.runClasses(testovaciTrida);

		// Výpis výsledků všech testů:
		System.out.println("Vysledek vsech testu: " + vysledek.wasSuccessful() + BR);
		System.out.println("Doba behu vsech testu [ms]: " + vysledek.getRunTime() + BR);
		System.out.println("Pocet spustenych testu: " + vysledek.getRunCount() + BR);
		System.out.println("Pocet ignorovanych testu: " + vysledek.getIgnoreCount() + BR);
		System.out.println("Pocet testu, ktere selhaly: " + vysledek.getFailureCount() + BR);
		System.out.flush();

		for (Failure chyba : vysledek.getFailures())
		{
			// Failures from a message-less NullPointerException are skipped entirely, neither
			// analysed nor counted.
			if (chyba.getException().toString().equals(NULL_EXCEPTION))
			{
				continue;
			}
			String trace = chyba.getTrace();
			if (!trace.contains(VYJIMKA))
			{
				String uplneJmenoTestovaciMetody = zjistiUdajeOTestovaciMetode(trace);
				pridejTestovaciMetoduDoMapy(uplneJmenoTestovaciMetody);
			}
			else
			{
				otestovanaVyjimka = true;
			}
		}

		// Must run before proverValidituTestovacichMetod, which removes entries from telaMetod
		// through its iterator.
		telaMetodPokryti = new HashMap<>(telaMetod);

		// The counters have to exist before either check below reads or decrements them.
		inicializujMetodySChybou();
		proverValidituTestovacichMetod();
		proverPokrytiTestovanychMetod();

		if (telaMetod.size() > 0 || testExistenceNepokryteTestovaneMetody())
		{
			System.err.println("\nPrověřte, zda jednotlivé testovací metody selžou jako 'Failure' nikoliv jako 'Error':" + BR);
			System.err.println("Výpis analýzy testu:" + BR);

			vypisProblematickeTestovaciMetody();
			vypisNepokryteTestovaneMetody();
			System.exit(-1);
		}
		else if (!otestovanaVyjimka)
		{
			System.err.println("\nNebyla otestována výjimka" + BR);
			System.exit(-1);
		}

		System.exit(0);

	}

	private static void inicializujMetodySChybou()
	{
		metodySChybou = new HashMap<>();

		for (int i = 0; i < metodySChybouInic.length; i++)
		{
			String jmeno = metodySChybouInic[i][0];
			Cislo pocet = new Cislo(Integer.parseInt(metodySChybouInic[i][1]));
			metodySChybou.put(jmeno, pocet);
		}
	}

	private static boolean testExistenceNepokryteTestovaneMetody()
	{
		boolean alesponJeden = false;
		Set<Entry<String, Cislo>> dvojice = metodySChybou.entrySet();
		for (Entry<String, Cislo> me : dvojice)
		{
			// A counter can go below zero when extra tests match, so only positive values mean
			// missing coverage.
			if (me.getValue().get() > 0)
			{
				alesponJeden = true;
			}
		}
		return alesponJeden;
	}

	private static void vypisNepokryteTestovaneMetody()
	{
		Set<Entry<String, Cislo>> dvojice = metodySChybou.entrySet();
		for (Entry<String, Cislo> me : dvojice)
		{
			if (me.getValue().get() > 0)
			{
				System.err.println("Testovaná metoda: " + me.getKey() + "() není pravděpodobně zcela pokryta testem. Přidejte minimálně ještě " + me.getValue() + " test(y)." + BR);
			}
		}
	}

	private static void proverPokrytiTestovanychMetod()
	{
		Set<Entry<String, String>> dvojice = telaMetodPokryti.entrySet();
		for (Entry<String, String> me : dvojice)
		{
			String nazevTestovaciMetody = me.getKey();

			if (nazevTestovaciMetody.startsWith("test"))
			{
				// Removes the prefix and lowercases, e.g. "testZpracujJmeno2" becomes
				// "zpracujjmeno2".
				nazevTestovaciMetody = nazevTestovaciMetody.substring(4).toLowerCase();
			}
			else
			{
				System.err.println("Testovací metoda " + nazevTestovaciMetody + "() nezačíná prefixem 'test' - přejmenujte ji");
				System.exit(-1);
			}
			Set<Entry<String, Cislo>> dvojiceChyba = metodySChybou.entrySet();
			for(Entry<String, Cislo> mech: dvojiceChyba)
			{
				String nazevTestovane = mech.getKey().toLowerCase();
				// Allows at most one trailing character: "zpracujjmeno2" (13) against
				// "zpracujjmeno" (12) differs by 1 and matches; the break lets one test decrement
				// only one counter.
				if(nazevTestovaciMetody.startsWith(nazevTestovane) && nazevTestovaciMetody.length() - nazevTestovane.length() < 2)
				{
					mech.getValue().zmensi();
					break;
				}
			}
		}
	}

	private static void vypisProblematickeTestovaciMetody()
	{
		Set<Entry<String, String>> dvojice = telaMetod.entrySet();
		for (Entry<String, String> me : dvojice)
		{
			System.err.println("Testovaci metoda: " + me.getKey() + "() je pravdepodobne neucinna" + BR);
		}
	}

	private static void proverValidituTestovacichMetod()
	{
		Set<Entry<String, String>> dvojice = telaMetod.entrySet();
		// An explicit iterator is used so matched entries can be removed while iterating.
		for (Iterator<Entry<String, String>> it = dvojice.iterator(); it.hasNext() ;)
		{
			Entry<String, String> me = it.next();
			String teloTestovaciMetody = me.getValue();
			Set<Entry<String, Cislo>> dvojiceChyba = metodySChybou.entrySet();
			for (Entry<String, Cislo> mech : dvojiceChyba)
			{
				String nazev = "." + mech.getKey();
				// The leading dot requires a call through an object or class, such as
				// "x.getFakulta", not merely the name appearing in the text.
				if (teloTestovaciMetody.contains(nazev) || (nazev.substring(1).equals(konstruktor) && me.getKey().substring(4).startsWith(konstruktor)))
				{
					it.remove();
					break;
				}
			}
		}
	}

	private static void pridejTestovaciMetoduDoMapy(String testovaciMetodaUdaje)
	{
		String jmenoBaliku = zjistiJmenoBaliku(testovaciMetodaUdaje);
		String jmenoTestovacihoSouboru = zjistiJmenoSouboru(testovaciMetodaUdaje);
		String jmenoTestovaciMetody = zjistiJmenoMetody(testovaciMetodaUdaje);

		String teloMetody = nactiTeloMetody(jmenoBaliku, jmenoTestovacihoSouboru, jmenoTestovaciMetody);
		// Keyed by method name alone, so a repeated name overwrites the earlier body.
		telaMetod.put(jmenoTestovaciMetody, teloMetody);
	}

	private static String nactiTeloMetody(String jmenoBaliku, String jmenoTestovacihoSouboru, String jmenoTestovaciMetody)
	{
		String teloMetody = null;

		// The package name is used as a single directory name, e.g. "oks03" gives
		// "src/main/java/oks03".
		jmenoBaliku = "src/main/java/" + jmenoBaliku;

		File soubor = new File(jmenoBaliku, jmenoTestovacihoSouboru);
		try
		{
			BufferedReader bfr = new BufferedReader(new FileReader(soubor));
			String radka;

			while ((radka = bfr.readLine()) != null)
			{
				// The first line containing the method name followed by "(" is taken as its
				// declaration; lines are then skipped until one holds the opening brace.
				if (radka.contains(jmenoTestovaciMetody + "("))
				{
					while (radka != null && !radka.contains("{"))
					{
						radka = bfr.readLine();
					}
					// If no "{" was found, the reader is exhausted and the body becomes just "\n".
					teloMetody = nactiZdrojovyKod(bfr);
					break;
				}
			}

			bfr.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Stays null when no declaration line is found or reading fails before one is read.
		return teloMetody;
	}

	private static String nactiZdrojovyKod(BufferedReader bfr)
	{
		String teloMetody = "";

		// Starts at 1 because the line with the method's opening brace was already consumed. Each
		// line adds or removes at most one level, e.g. "if (a) {" raises it to 2, "}" lowers it to
		// 1, and the next "}" ends the body.
		int pocetVnoreni = 1;
		String radka;
		try
		{
			while ((radka = bfr.readLine()) != null)
			{
				radka = radka.trim();

				if (radka.contains("{"))
				{
					pocetVnoreni++;
				}

				if (radka.contains("}"))
				{
					if (pocetVnoreni == 1)
					{
						break;
					}
					else
					{
						pocetVnoreni--;
					}
				}
				// Trimmed lines are joined without separators, and the final closing-brace line is
				// excluded.
				teloMetody += radka;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		teloMetody += "\n";

		return teloMetody;
	}

	private static String zjistiJmenoBaliku(String testovaciMetodaUdaje)
	{
		int konecMetody = testovaciMetodaUdaje.indexOf("(");
		// For "oks03.OsobniCisloTest.testX(OsobniCisloTest.java:42", this steps back past the dot
		// before "testX" so the next search finds the dot before the class name, giving "oks03".
		int konecTridy = testovaciMetodaUdaje.lastIndexOf(".", konecMetody) - 1;
		int konecBaliku = testovaciMetodaUdaje.lastIndexOf(".", konecTridy);
		String jmeno = testovaciMetodaUdaje.substring(0, konecBaliku);

		return jmeno;
	}

	private static String zjistiJmenoMetody(String testovaciMetodaUdaje)
	{
		int konec = testovaciMetodaUdaje.indexOf("(");
		// Takes the text between the last dot before "(" and the "(", e.g. "testX".
		int zacatek = testovaciMetodaUdaje.lastIndexOf(".", konec) + 1;
		String jmeno = testovaciMetodaUdaje.substring(zacatek, konec);

		return jmeno;
	}

	private static String zjistiJmenoSouboru(String testovaciMetodaUdaje)
	{
		int zacatek = testovaciMetodaUdaje.indexOf("(") + 1;
		// Takes the text from after "(" up to ":", e.g. "OsobniCisloTest.java".
		int konec = testovaciMetodaUdaje.indexOf(":", zacatek);
		String jmeno = testovaciMetodaUdaje.substring(zacatek, konec);

		return jmeno;
	}

	private static String zjistiUdajeOTestovaciMetode(String trace)
	{
		String jmenoTestovaciTridy = testovaciTrida.getName();
		// Uses the first occurrence of the fully qualified test class name in the trace and stops
		// before the next ")", leaving "package.Class.method(File.java:line".
		int zacatek = trace.indexOf(jmenoTestovaciTridy);
		int konec = trace.indexOf(")", zacatek);
		String uplneJmenoTestovaciMetody = trace.substring(zacatek, konec);
		return uplneJmenoTestovaciMetody;
	}

	/**
	 * Vnitřní třída obsahující požadovaný počet testů.
	 */
	private static class Cislo
	{
		/**
		 * Mutable so a counter can be decremented through the map entry without putting a new
		 * value.
		 */
		private int pocet;

		public Cislo(int cislo)
		{
			pocet = cislo;
		}

		public void zmensi()
		{
			--pocet;
		}

		public int get()
		{
			return pocet;
		}

		@Override
		public String toString()
		{
			return "" + pocet;
		}
	}
}
