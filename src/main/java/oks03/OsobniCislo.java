package oks03;

import java.time.Year;

/**
 * Student zadaný řádkou "příjmení, jméno, osobní číslo[, nepovinný údaj]", např. "Novák, Jan, A13B0123P".
 * Osobní číslo: fakulta, dvě číslice roku nástupu (20RR), typ studia (B, N, P), čtyři číslice, forma studia (P, K).
 * <p>
 * Tato varianta obsahuje úmyslně v každé metodě, kterou uvádí RunnerOKS03.metodySChybouInic, jednu chybu
 * (označenou komentářem CHYBA), kterou mají odhalit testy OsobniCisloTest. Chyby neopravujte.
 */
public class OsobniCislo
{
	/**
	 * Písmeno fakulty a její zkratka.
	 */
	// @formatter:off
	private static final String[][] FAKULTY = {
			{"A", "FAV"},
			{"E", "FEL"},
			{"K", "FEK"},
	};
	// @formatter:on

	private String prijmeni;
	private String jmeno;
	private String osobniCislo;
	private String nepovinne;
	private String fakulta;
	private int rokNastupu;
	private String typStudia;
	private String formaStudia;

	public OsobniCislo(String radka)
	{
		// Splitting on a bare comma leaves the space after each comma in the parts, so every part
		// is trimmed further on. A line with fewer than three parts throws
		// ArrayIndexOutOfBoundsException here.
		String[] casti = radka.split(",");
		// CHYBA: má být zpracujPrijmeni(casti[0]) a zpracujJmeno(casti[1])
		prijmeni = zpracujPrijmeni(casti[1]);
		jmeno = zpracujJmeno(casti[0]);
		// For example, " A13B0123P" becomes "A13B0123P" before any positional parsing.
		osobniCislo = casti[2].trim();
		nepovinne = zpracujNepovinne(casti);

		// The derived fields are filled only for a matching format. Otherwise fakulta, typStudia
		// and formaStudia stay null and rokNastupu stays 0.
		if (isPlatnyFormat())
		{
			// Can still be null for a well-formed number whose letter is not listed in FAKULTY.
			fakulta = zpracujFakulta(osobniCislo);
			rokNastupu = zpracujRokNastupu(osobniCislo);
			typStudia = zpracujTypStudia(osobniCislo);
			formaStudia = zpracujFormaStudia(osobniCislo);
		}
	}

	public String getPrijmeni()
	{
		return prijmeni;
	}

	public String getOsobniCislo()
	{
		// CHYBA: má být return osobniCislo;
		return osobniCislo.toLowerCase();
	}

	public boolean isPlatneOsobniCislo()
	{
		// CHYBA: má být && místo ||
		return isPlatnyFormat() || fakulta != null || !chybnyRokNastupu(rokNastupu);
	}

	public boolean isPlatnyFormat()
	{
		// CHYBA: má být "[A-Z]\\d{2}[BNP]\\d{4}[PK]"
		return osobniCislo.matches("[A-Z]\\d{2}[A-Z]\\d{4}[A-Z]");
	}

	public String getTypStudia()
	{
		// CHYBA: má být return typStudia;
		return formaStudia;
	}

	public String getFakulta()
	{
		// CHYBA: má být return fakulta;
		return osobniCislo.substring(0, 1);
	}

	String zpracujPrijmeni(String prijmeni)
	{
		// CHYBA: má být první písmeno velké, ostatní malá
		return prijmeni.trim().toUpperCase();
	}

	String zpracujJmeno(String jmeno)
	{
		// CHYBA: chybí jmeno = jmeno.trim();
		return jmeno.substring(0, 1).toUpperCase() + jmeno.substring(1).toLowerCase();
	}

	/**
	 * Vrací rok nástupu 20RR; pro RR, které nejsou číslice, vyhodí NumberFormatException.
	 */
	int zpracujRokNastupu(String osobniCislo)
	{
		// CHYBA: má být osobniCislo.substring(1, 3)
		return 2000 + Integer.parseInt(osobniCislo.substring(1, 2));
	}

	/**
	 * Rok nástupu je chybný, je-li po aktuálním roce.
	 */
	boolean chybnyRokNastupu(int rok)
	{
		// CHYBA: má být rok > Year.now().getValue()
		return rok < Year.now().getValue();
	}

	String zpracujFakulta(String osobniCislo)
	{
		// CHYBA: má být osobniCislo.substring(0, 1)
		String pismeno = osobniCislo.substring(1, 2);
		// Linear scan over the short table; the first matching letter wins.
		for (int i = 0; i < FAKULTY.length; i++)
		{
			if (FAKULTY[i][0].equals(pismeno))
			{
				return FAKULTY[i][1];
			}
		}
		// An unknown faculty letter yields null, not an exception.
		return null;
	}

	String zpracujTypStudia(String osobniCislo)
	{
		// CHYBA: má být osobniCislo.charAt(3)
		switch (osobniCislo.charAt(4))
		{
			case 'B':
				return "bakalářské";
			case 'N':
				return "navazující";
			case 'P':
				return "doktorské";
			// Any other letter yields null.
			default:
				return null;
		}
	}

	String zpracujFormaStudia(String osobniCislo)
	{
		// CHYBA: P je prezenční, K kombinovaná
		switch (osobniCislo.charAt(8))
		{
			case 'P':
				return "kombinovaná";
			case 'K':
				return "prezenční";
			// Any other letter yields null.
			default:
				return null;
		}
	}

	String zpracujNepovinne(String[] casti)
	{
		// CHYBA: má být casti.length > 3
		if (casti.length == 5)
		{
			return casti[3].trim();
		}
		// Without an optional part this is an empty string, never null.
		return "";
	}
}
