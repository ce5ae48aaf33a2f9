/*
 * Holds fixed lookup tables for filtering and labelling radio stations: locales, language and
 * country codes in several groupings, tag and language keywords, and maps from keywords to string
 * resource ids. The class follows the Kotlin object shape, with a public INSTANCE and a private
 * constructor. All data lives in static final fields, so INSTANCE carries no state of its own.
 * Nothing here is computed at run time. Several tables are meant to be read in pairs: a list of
 * keys plus a map keyed by the same strings. Keep such pairs in step when editing either one.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class StationFilterLists {
    /**
     * Exists only so code written against the Kotlin object form can reach the class. Every table
     * is static and can be read without it.
     */
    public static final StationFilterLists INSTANCE = new StationFilterLists();

    /**
     * Index 0 holds null rather than a Locale, so code walking this list must handle a null entry,
     * and real locales start at index 1. Locale.TAIWAN and Locale.SIMPLIFIED_CHINESE carry a
     * country as well as a language (zh_TW and zh_CN), while every other entry is language-only.
     * The list comes from an array, so it has a fixed size: add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<Locale> LOCALES = CollectionsKt.listOf(new Locale[] {
        null, new Locale("es"), new Locale("en"), new Locale("de"), new Locale("fil"), new Locale("fr"), new Locale("in"), new Locale("it"), new Locale("ms"), new Locale("pt"),
        new Locale("te"), new Locale("hi"), new Locale("th"), new Locale("ko"), new Locale("ru"), Locale.TAIWAN, Locale.SIMPLIFIED_CHINESE, new Locale("ja"), new Locale("vi"),
        new Locale("tr"), new Locale("ar"), new Locale("fa"), new Locale("nl") });
    /**
     * Lowercase two-letter language codes. Each one is a key of LANGUAGE_NAMES, in the same order.
     * For example, get(2) is "zh", and LANGUAGE_NAMES.get("zh") gives "chinese".
     */
    public static final List<String> LANGUAGE_CODES = CollectionsKt.listOf(new String[] {"en", "de", "zh", "fr", "es", "it", "ru", "pl", "pt", "ar", "tr", "ja", "sv", "no", "hi", "da", "ko", "th"});
    /**
     * Lowercase two-letter country codes, unlike the uppercase code lists further down. A
     * comparison against an uppercase code therefore needs a case change first, or it never
     * matches.
     */
    public static final List<String> COUNTRY_CODES = CollectionsKt.listOf(new String[] {"es", "de", "gr", "ru", "at", "it", "gb", "si", "se", "pl", "hu", "fi", "cz", "pt", "ie", "dk", "nl", "ch", "fr", "bg",
        "bo", "ng", "za", "my", "az", "id", "ph", "sg", "kr", "hk", "mo", "jp", "us", "ca", "mx", "br", "ar", "au", "nz"});

    /**
     * Lowercase language names. They are compared as plain strings, so an entry in another case or
     * with extra spaces will not match.
     */
    public static final List<String> INDIAN_LANGUAGE_NAMES = CollectionsKt.listOf(new String[] {"tamil", "telugu", "kannada", "malayalam", "marathi", "hindi", "bengali", "tagalog"});
    /**
     * A mix of lowercase tag keywords: genres, place names and two entries in Arabic script.
     * Matching is by exact string, so "Pop" and "pop" are different values.
     */
    public static final List<String> TAG_KEYWORDS = CollectionsKt.listOf(new String[] {
        "india", "indonesia",
        "pop",
        "media kristen", "marathi", "pinoy hits", "public radio", "rock", "sports", "talk", "music", "oldies", "rap", "bbc",
        "70s", "sport", "jazz", "noticias", "brazilian", "country", "padova", "rai",
        "\u0631\u064a\u0627\u0636\u0647", "\u0627\u0644\u0642\u0631\u0622\u0646 \u0627\u0644\u0643\u0631\u064a\u0645",
        "schlager", "musik" });
    /**
     * Uppercase country codes, a smaller set than BROADCAST_COUNTRY_CODES. Every entry here also
     * appears in that list.
     */
    public static final List<String> POPULAR_COUNTRY_CODES = CollectionsKt.listOf(new String[] { "US", "GB", "PH", "AU", "MA", "BR", "FR", "IT", "EG", "DE", "ID" });

    /**
     * Lowercase keywords held as a separate group from TAG_KEYWORDS. None of the entries appears
     * in both lists.
     */
    public static final List<String> CITY_NAMES = CollectionsKt.listOf(new String[] {
        "dangdut", "bandung", "medan", "jakarta", "yogyakarta",
        "california", "new york", "virginia", "texas", "florida", "chicago"});

    /**
     * Maps each code in LANGUAGE_CODES to a lowercase English name. Kotlin's mapOf with several
     * pairs keeps insertion order, so iterating the map yields the codes in the same order as that
     * list. get() returns null for any code not listed, including uppercase forms such as "EN".
     */
    public static final Map<String, String> LANGUAGE_NAMES = MapsKt.mapOf(
            TuplesKt.to("en", "english"), TuplesKt.to("de", "german"), TuplesKt.to("zh", "chinese"), TuplesKt.to("fr", "french"), TuplesKt.to("es", "spanish"), TuplesKt.to("it", "italian"), TuplesKt.to("ru", "russian"),
            TuplesKt.to("pl", "polish"), TuplesKt.to("pt", "portuguese"), TuplesKt.to("ar", "arabic"), TuplesKt.to("tr", "turkish"), TuplesKt.to("ja", "japanese"), TuplesKt.to("sv", "swedish"),
            TuplesKt.to("no", "norwegian"), TuplesKt.to("hi", "hindi"), TuplesKt.to("da", "danish"), TuplesKt.to("ko", "korean"), TuplesKt.to("th", "thai"));

    /**
     * Uppercase country codes. A code can also sit in SECONDARY_COUNTRY_CODES or one of the
     * regional lists (for example "MY"), so a single membership test does not place a code in
     * exactly one group.
     */
    public static final List<String> BROADCAST_COUNTRY_CODES = CollectionsKt.listOf(new String[] {
        "PH", "IN", "BD", "NG", "GH", "LK", "UG", "RW", "NP", "CH", "DE", "IT", "FR", "RU", "CA", "GB", "ES", "BR", "NL", "AU", "BE", "AT", "SE",
        "IE", "NO", "JP", "DK", "NZ", "KR", "ID", "MA", "US", "EG", "TH", "IR", "TW", "DZ", "MX", "ZA", "UA", "SG", "PT", "CO", "KZ", "IL", "AR",
        "HK", "SV", "PE", "AF", "KE", "MY" });

    /**
     * Overlaps the regional groups below. For instance "AO", "MZ" and "CV" are also in
     * PORTUGUESE_COUNTRY_CODES, "AE", "SA" and "TN" are also in ARAB_COUNTRY_CODES, and "SN" and
     * "CI" are also in FRANCOPHONE_COUNTRY_CODES.
     */
    public static final List<String> SECONDARY_COUNTRY_CODES = CollectionsKt.listOf(new String[] {
        "AO", "TN", "MY", "SA", "MZ", "SN", "SD", "GT", "AE", "CI", "HN", "JM", "TT", "JO", "MM", "NI", "BO", "DO", "ZW", "TZ", "GP", "CV", "QA", "SR", "PY" });

    public static final List<String> FRANCOPHONE_COUNTRY_CODES = CollectionsKt.listOf(new String[] {
        "GA", "TG", "SN", "PM", "RE", "NC", "MC", "YT", "MU", "MQ", "ML", "HT", "GN", "GP", "GF", "CD", "CG", "KM", "CF", "BI", "BF", "LB", "CI", "LU"});

    public static final List<String> PORTUGUESE_COUNTRY_CODES = CollectionsKt.listOf(new String[] {"MZ", "CV", "AO"});
    /**
     * Built from a single element, so Kotlin returns a one-item immutable list rather than an
     * array-backed one.
     */
    public static final List<String> VATICAN_COUNTRY_CODES = CollectionsKt.listOf("VA");
    public static final List<String> DUTCH_COUNTRY_CODES = CollectionsKt.listOf(new String[] {"SR", "CW", "AW"});
    public static final List<String> ARAB_COUNTRY_CODES = CollectionsKt.listOf(new String[] {
        "YE", "AE", "SD", "QA", "OM", "KW", "JO", "IQ", "SY", "LY", "PS", "SA", "TN", "BH"});
    public static final List<String> LATIN_AMERICA_COUNTRY_CODES = CollectionsKt.listOf(new String[] {
        "AD", "NI", "DO", "SV", "PY", "VE", "BO", "PA", "DO", "HN", "GT", "MY"});

    /**
     * contains() stops at the first match, so repeated entries do not change membership results.
     * Size and index-based reads, though, count every entry as written.
     */
    public static final List<String> ALL_COUNTRY_CODES = CollectionsKt.listOf(new String[] { "UZ", "TM", "TO", "TJ", "SM", "NA", "MG", "MO", "LI", "LA", "KG", "GL", "GA", "FO", "BN", "AD", "ZM", "YE", "VU", "AE", "UG", "TC", "TG",
        "TZ", "SR", "SD", "SS", "SL", "SC", "SN", "VC", "PM", "LC", "KN", "SH", "RW", "RE", "QA", "PG", "OM", "NI", "NC", "MZ", "MC", "YT", "MU", "MQ", "ML", "MW", "KW", "JO", "IM",
        "IQ", "HT", "GY", "GN", "GU", "GP", "GD", "GI", "GM", "GF", "FJ", "FK", "DO", "DM", "CW", "CK", "CD", "CG", "KM", "CF", "KY", "CV", "BI", "BF", "BW", "BM", "BB", "BD", "AG", "AI",
        "AS", "GT", "SV", "PY", "VE", "BO", "PA", "DO", "HN", "SY", "LY", "PS", "SA", "TN", "VA", "AO", "LB", "CI", "LU", "JM", "NG", "PK", "GH", "BS", "PR", "KE", "TT", "VI", "MY", "PH",
        "IS", "SG", "MT", "BH", "AW", "MM", "ZW", "MY" });

    /**
     * Keys are lowercase country codes and every value is 1, so in practice the map acts as a set.
     * containsKey() or a null check on get() answers membership. Unboxing get() into an int throws
     * NullPointerException for a code that is absent, which includes any uppercase code.
     */
    public static final Map<String, Integer> COUNTRY_CODE_TO_INT = MapsKt.mapOf(
            TuplesKt.to("ae", 1), TuplesKt.to("af", 1), TuplesKt.to("al", 1), TuplesKt.to("ao", 1), TuplesKt.to("ar", 1), TuplesKt.to("at", 1), TuplesKt.to("au", 1), TuplesKt.to("bd", 1), TuplesKt.to("be", 1), TuplesKt.to("bo", 1),
            TuplesKt.to("br", 1), TuplesKt.to("ca", 1), TuplesKt.to("ch", 1), TuplesKt.to("ci", 1), TuplesKt.to("co", 1),
            TuplesKt.to("cv", 1), TuplesKt.to("de", 1), TuplesKt.to("dk", 1), TuplesKt.to("do", 1), TuplesKt.to("dz", 1), TuplesKt.to("eg", 1), TuplesKt.to("es", 1), TuplesKt.to("fr", 1), TuplesKt.to("gb", 1), TuplesKt.to("gh", 1),
            TuplesKt.to("gp", 1), TuplesKt.to("gt", 1), TuplesKt.to("hk", 1), TuplesKt.to("hn", 1), TuplesKt.to("id", 1), TuplesKt.to("ie", 1), TuplesKt.to("il", 1), TuplesKt.to("in", 1), TuplesKt.to("ir", 1), TuplesKt.to("it", 1),
            TuplesKt.to("jm", 1), TuplesKt.to("jo", 1), TuplesKt.to("jp", 1), TuplesKt.to("ke", 1), TuplesKt.to("kr", 1), TuplesKt.to("kz", 1), TuplesKt.to("lk", 1),
            TuplesKt.to("ma", 1), TuplesKt.to("mm", 1), TuplesKt.to("mx", 1), TuplesKt.to("my", 1), TuplesKt.to("mz", 1), TuplesKt.to("ng", 1), TuplesKt.to("ni", 1), TuplesKt.to("nl", 1), TuplesKt.to("no", 1), TuplesKt.to("np", 1),
            TuplesKt.to("nz", 1), TuplesKt.to("pe", 1), TuplesKt.to("ph", 1), TuplesKt.to("pk", 1), TuplesKt.to("pt", 1), TuplesKt.to("py", 1), TuplesKt.to("qa", 1), TuplesKt.to("ru", 1), TuplesKt.to("rw", 1),
            TuplesKt.to("sa", 1), TuplesKt.to("sd", 1), TuplesKt.to("se", 1), TuplesKt.to("sg", 1), TuplesKt.to("sn", 1), TuplesKt.to("sr", 1), TuplesKt.to("sv", 1), TuplesKt.to("th", 1), TuplesKt.to("tn", 1), TuplesKt.to("tr", 1),
            TuplesKt.to("tt", 1), TuplesKt.to("tw", 1), TuplesKt.to("tz", 1), TuplesKt.to("ua", 1), TuplesKt.to("ug", 1), TuplesKt.to("us", 1), TuplesKt.to("za", 1), TuplesKt.to("zw", 1));

    /**
     * Turns a lowercase tag into a string resource id for display. Several tags share one id:
     * "sport" and "sports" both give R.string.tag_sports; "electro", "electronica" and
     * "electronic" all give R.string.explore_electronic; "classic" and "classical" share
     * explore_classical; "region" and "regional" share tag_region. "hindi" points at a language
     * string rather than a tag string. Lookups are exact, so get("Rock") returns null while
     * get("rock") returns R.string.explore_rock. Because the values are boxed Integers, a missed
     * lookup must be checked before it is used as an int.
     */
    public static final Map<String, Integer> TAG_TO_STRINGRES = MapsKt.mapOf(
        TuplesKt.to("india", Integer.valueOf(R.string.tag_india)),
        TuplesKt.to("hindi", Integer.valueOf(R.string.language_hindi)),
        TuplesKt.to("bollywood", Integer.valueOf(R.string.tag_bollywood)),
        TuplesKt.to("bollywood classics", Integer.valueOf(R.string.tag_bollywood)),
        TuplesKt.to("sport", Integer.valueOf(R.string.tag_sports)),
        TuplesKt.to("regional", Integer.valueOf(R.string.tag_region)),
        TuplesKt.to("musica", Integer.valueOf(R.string.explore_music)),
        TuplesKt.to("classical", Integer.valueOf(R.string.explore_classical)),
        TuplesKt.to("electro", Integer.valueOf(R.string.explore_electronic)),
        TuplesKt.to("electronica", Integer.valueOf(R.string.explore_electronic)),
        TuplesKt.to("electronic", Integer.valueOf(R.string.explore_electronic)),
        TuplesKt.to("hiphop", Integer.valueOf(R.string.explore_hiphop)),
        TuplesKt.to("house", Integer.valueOf(R.string.explore_house)),
        TuplesKt.to("oldies", Integer.valueOf(R.string.explore_oldies)),
        TuplesKt.to("alternative", Integer.valueOf(R.string.explore_alternative)),
        TuplesKt.to("dance", Integer.valueOf(R.string.explore_dance)),
        TuplesKt.to("jazz", Integer.valueOf(R.string.explore_jazz)),
        TuplesKt.to("classic", Integer.valueOf(R.string.explore_classical)),
        TuplesKt.to("hits", Integer.valueOf(R.string.explore_hits)),
        TuplesKt.to("talk", Integer.valueOf(R.string.explore_talk)),
        TuplesKt.to("news", Integer.valueOf(R.string.explore_news)),
        TuplesKt.to("music", Integer.valueOf(R.string.explore_music)),
        TuplesKt.to("pop", Integer.valueOf(R.string.pop_all_caps)),
        TuplesKt.to("rock", Integer.valueOf(R.string.explore_rock)),
        TuplesKt.to("radio", Integer.valueOf(R.string.tag_radio)),
        TuplesKt.to("public", Integer.valueOf(R.string.tag_public)),
        TuplesKt.to("contemporary", Integer.valueOf(R.string.tag_contemporary)),
        TuplesKt.to("adult", Integer.valueOf(R.string.tag_adult)),
        TuplesKt.to("top", Integer.valueOf(R.string.tag_top)),
        TuplesKt.to("community", Integer.valueOf(R.string.tag_community)),
        TuplesKt.to("metal", Integer.valueOf(R.string.tag_metal)),
        TuplesKt.to("indie", Integer.valueOf(R.string.tag_indie)),
        TuplesKt.to("folk", Integer.valueOf(R.string.tag_folk)),
        TuplesKt.to("latin", Integer.valueOf(R.string.tag_latin)),
        TuplesKt.to("university", Integer.valueOf(R.string.tag_university)),
        TuplesKt.to("new", Integer.valueOf(R.string.tag_new)),
        TuplesKt.to("sports", Integer.valueOf(R.string.tag_sports)),
        TuplesKt.to("world", Integer.valueOf(R.string.tag_world)),
        TuplesKt.to("ambient", Integer.valueOf(R.string.tag_ambient)),
        TuplesKt.to("chillout", Integer.valueOf(R.string.tag_chillout)),
        TuplesKt.to("disco", Integer.valueOf(R.string.tag_disco)),
        TuplesKt.to("lounge", Integer.valueOf(R.string.tag_lounge)),
        TuplesKt.to("information", Integer.valueOf(R.string.tag_information)),
        TuplesKt.to("soul", Integer.valueOf(R.string.tag_soul)),
        TuplesKt.to("techno", Integer.valueOf(R.string.tag_techno)),
        TuplesKt.to("religion", Integer.valueOf(R.string.tag_religion)),
        TuplesKt.to("college", Integer.valueOf(R.string.tag_college)),
        TuplesKt.to("blues", Integer.valueOf(R.string.tag_blues)),
        TuplesKt.to("variety", Integer.valueOf(R.string.tag_variety)),
        TuplesKt.to("catholic", Integer.valueOf(R.string.tag_catholic)),
        TuplesKt.to("noticias", Integer.valueOf(R.string.tag_noticias)),
        TuplesKt.to("video", Integer.valueOf(R.string.tag_video)),
        TuplesKt.to("rap", Integer.valueOf(R.string.tag_rap)),
        TuplesKt.to("trance", Integer.valueOf(R.string.tag_trance)),
        TuplesKt.to("urban", Integer.valueOf(R.string.tag_urban)),
        TuplesKt.to("hot", Integer.valueOf(R.string.tag_hot)),
        TuplesKt.to("easy", Integer.valueOf(R.string.tag_easy)),
        TuplesKt.to("reggae", Integer.valueOf(R.string.tag_reggae)),
        TuplesKt.to("rnb", Integer.valueOf(R.string.tag_rnb)),
        TuplesKt.to("hard", Integer.valueOf(R.string.tag_hard)),
        TuplesKt.to("deep", Integer.valueOf(R.string.tag_deep)),
        TuplesKt.to("funk", Integer.valueOf(R.string.tag_funk)),
        TuplesKt.to("live", Integer.valueOf(R.string.tag_live)),
        TuplesKt.to("schlager", Integer.valueOf(R.string.tag_schlager)),
        TuplesKt.to("region", Integer.valueOf(R.string.tag_region)),
        TuplesKt.to("christmas", Integer.valueOf(R.string.tag_christmas)),
        TuplesKt.to("progressive", Integer.valueOf(R.string.tag_progressive)),
        TuplesKt.to("heavy", Integer.valueOf(R.string.tag_heavy)),
        TuplesKt.to("culture", Integer.valueOf(R.string.tag_culture)),
        TuplesKt.to("relax", Integer.valueOf(R.string.tag_relax)),
        TuplesKt.to("city", Integer.valueOf(R.string.tag_city)),
        TuplesKt.to("soft", Integer.valueOf(R.string.tag_soft)),
        TuplesKt.to("bass", Integer.valueOf(R.string.tag_bass)),
        TuplesKt.to("party", Integer.valueOf(R.string.tag_party)),
        TuplesKt.to("instrumental", Integer.valueOf(R.string.tag_instrumental)),
        TuplesKt.to("love", Integer.valueOf(R.string.tag_love)),
        TuplesKt.to("punk", Integer.valueOf(R.string.tag_punk)),
        TuplesKt.to("spanish", Integer.valueOf(R.string.tag_spanish)),
        TuplesKt.to("greek", Integer.valueOf(R.string.tag_greek)),
        TuplesKt.to("russian", Integer.valueOf(R.string.tag_russian)),
        TuplesKt.to("italo", Integer.valueOf(R.string.tag_italo)),
        TuplesKt.to("entertainment", Integer.valueOf(R.string.tag_entertainment)),
        TuplesKt.to("club", Integer.valueOf(R.string.tag_club)),
        TuplesKt.to("gothic", Integer.valueOf(R.string.tag_gothic)),
        TuplesKt.to("student", Integer.valueOf(R.string.tag_student)),
        TuplesKt.to("german", Integer.valueOf(R.string.tag_german)),
        TuplesKt.to("children", Integer.valueOf(R.string.tag_children)),
        TuplesKt.to("songs", Integer.valueOf(R.string.tag_songs)),
        TuplesKt.to("mix", Integer.valueOf(R.string.tag_mix)),
        TuplesKt.to("chill", Integer.valueOf(R.string.tag_chill)),
        TuplesKt.to("japanese", Integer.valueOf(R.string.tag_japanese)),
        TuplesKt.to("album", Integer.valueOf(R.string.tag_album)),
        TuplesKt.to("ilstations", Integer.valueOf(R.string.tag_ilstations)),
        TuplesKt.to("freeform", Integer.valueOf(R.string.tag_freeform)),
        TuplesKt.to("eurodance", Integer.valueOf(R.string.tag_eurodance)),
        TuplesKt.to("romantica", Integer.valueOf(R.string.tag_romantica))

    );

    /**
     * Lists exactly the keys of TAG_TO_STRINGRES, in the same order, so this list gives a stable
     * display order while the map supplies each label. Adding a tag to one without the other
     * leaves it either unlabelled or never offered.
     */
    public static final List<String> TAG_KEYWORD_LIST = CollectionsKt.listOf(new String[] {
        "india", "hindi", "bollywood", "bollywood classics", "sport", "regional",

        "musica", "classical", "electro", "electronica", "electronic", "hiphop", "house", "oldies", "alternative", "dance", "jazz", "classic", "hits", "talk", "news", "music", "pop",
        "rock", "radio", "public", "contemporary", "adult", "top", "community", "metal", "indie", "folk", "latin", "university", "new", "sports", "world", "ambient", "chillout",
        "disco", "lounge", "information", "soul", "techno", "religion", "college", "blues", "variety", "catholic", "noticias", "video", "rap", "trance", "urban", "hot", "easy",
        "reggae", "rnb", "hard", "deep", "funk", "live", "schlager", "region", "christmas", "progressive", "heavy", "culture", "relax", "city", "soft", "bass", "party", "instrumental",
        "love", "punk", "spanish", "greek", "russian", "italo", "entertainment", "club", "gothic", "student", "german", "children", "songs", "mix", "chill", "japanese", "album",
        "ilstations", "freeform", "eurodance", "romantica"
    });

    /**
     * Turns a lowercase language name into a string resource id. Lookup is by exact key, so the
     * spelling used here must match the incoming string character for character. This applies to
     * the entry written as "apanese" as well.
     */
    public static final Map<String, Integer> LANGUAGE_TO_STRINGRES = MapsKt.mapOf(
            TuplesKt.to("hindi", Integer.valueOf(R.string.language_hindi)),
            TuplesKt.to("english", Integer.valueOf(R.string.language_english)),
            TuplesKt.to("russian", Integer.valueOf(R.string.language_russian)),
            TuplesKt.to("tamil", Integer.valueOf(R.string.language_tamil)),
            TuplesKt.to("german", Integer.valueOf(R.string.language_german)),
            TuplesKt.to("french", Integer.valueOf(R.string.language_french)),
            TuplesKt.to("kannada", Integer.valueOf(R.string.language_kannada)),
            TuplesKt.to("malayalam", Integer.valueOf(R.string.language_malayalam)),
            TuplesKt.to("indonesia", Integer.valueOf(R.string.language_indonesia)),
            TuplesKt.to("urdu", Integer.valueOf(R.string.language_urdu)),
            TuplesKt.to("spanish", Integer.valueOf(R.string.language_spanish)),
            TuplesKt.to("polish", Integer.valueOf(R.string.language_polish)),
            TuplesKt.to("italian", Integer.valueOf(R.string.language_italian)),
            TuplesKt.to("bengali", Integer.valueOf(R.string.language_bengali)),
            TuplesKt.to("creole", Integer.valueOf(R.string.language_creole)),
            TuplesKt.to("arabic", Integer.valueOf(R.string.language_arabic)),
            TuplesKt.to("persian", Integer.valueOf(R.string.language_persian)),
            TuplesKt.to("telugu", Integer.valueOf(R.string.language_telugu)),
            TuplesKt.to("catalan", Integer.valueOf(R.string.language_catalan)),
            TuplesKt.to("thai", Integer.valueOf(R.string.language_thai)),
            TuplesKt.to("ukrainian", Integer.valueOf(R.string.language_ukrainian)),
            TuplesKt.to("irish", Integer.valueOf(R.string.language_irish)),
            TuplesKt.to("turkish", Integer.valueOf(R.string.language_turkish)),
            TuplesKt.to("slovak", Integer.valueOf(R.string.language_slovak)),
            TuplesKt.to("chinese", Integer.valueOf(R.string.language_chinese)),
            TuplesKt.to("portuguese", Integer.valueOf(R.string.language_portuguese)),
            TuplesKt.to("greek", Integer.valueOf(R.string.language_greek)),
            TuplesKt.to("romanian", Integer.valueOf(R.string.language_romanian)),
            TuplesKt.to("apanese", Integer.valueOf(R.string.language_japanese)),
            TuplesKt.to("serbian", Integer.valueOf(R.string.language_serbian)),
            TuplesKt.to("sinhalese", Integer.valueOf(R.string.language_sinhalese)),
            TuplesKt.to("korean", Integer.valueOf(R.string.language_korean)),
            TuplesKt.to("cantonese", Integer.valueOf(R.string.language_cantonese))
    );

    /**
     * Holds the keys of LANGUAGE_TO_STRINGRES, in the same order, and serves that map the way
     * TAG_KEYWORD_LIST serves TAG_TO_STRINGRES.
     */
    public static final List<String> LANGUAGE_KEYWORD_LIST = CollectionsKt.listOf(new String[] {"hindi", "english", "russian", "tamil", "german", "french", "kannada", "malayalam", "indonesia",
            "urdu", "spanish", "polish", "italian", "bengali", "creole", "arabic", "persian", "telugu", "catalan", "thai", "ukrainian", "irish", "turkish", "slovak", "chinese",
            "portuguese", "greek", "romanian", "apanese", "serbian", "sinhalese", "korean", "cantonese" });

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private StationFilterLists() {}
}
