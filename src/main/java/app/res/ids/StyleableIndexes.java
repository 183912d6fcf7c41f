/*
 * Holds int arrays of resource values and, for each array, int constants that name positions in
 * it, so a caller can read one slot as toolbarAttrs[toolbarIndex3] instead of toolbarAttrs[3]. The
 * class runs no logic: the index constants are compile-time values, and the arrays are built once
 * when the class is initialized. Every index constant's numeric suffix equals its value, and each
 * belongs only to the array sharing its prefix. The same value can sit at different positions in
 * different arrays, so an index used with the wrong array reads a different value without any
 * error.
 */
package app.res.ids;

/**
 * Styleable attribute arrays and the positions of single attributes within them.
 * Each index constant is named after the array it belongs to and its position in it.
 */
public final class StyleableIndexes {

    /**
     * These eight positions, 0 through 7, cover every entry of toolbarAttrs, so toolbarIndex7 is
     * its last valid index and toolbarAttrs[toolbarIndex3] is 2130903338. Static final int fields
     * set from literals are compile-time constants that Java copies into the code using them, so
     * renumbering one also means recompiling every user of it.
     */
    public static final int toolbarIndex0 = 0;
    public static final int toolbarIndex1 = 1;
    public static final int toolbarIndex2 = 2;
    public static final int toolbarIndex3 = 3;
    public static final int toolbarIndex4 = 4;
    public static final int toolbarIndex5 = 5;
    public static final int toolbarIndex6 = 6;
    public static final int toolbarIndex7 = 7;

    /**
     * Both positions of the two-entry switchAttrs; switchAttrs[switchIndex1] is 2130903565.
     */
    public static final int switchIndex0 = 0;
    public static final int switchIndex1 = 1;

    /**
     * Indices 0 to 11 match the twelve entries of dialogAttrs one to one.
     * dialogAttrs[dialogIndex1] is 2130903338, the value toolbarAttrs holds at position 3. Using
     * toolbarIndex3 on dialogAttrs would read 2130903473 instead, which shows why each index stays
     * with its own array.
     */
    public static final int dialogIndex0 = 0;
    public static final int dialogIndex1 = 1;
    public static final int dialogIndex2 = 2;
    public static final int dialogIndex3 = 3;
    public static final int dialogIndex4 = 4;
    public static final int dialogIndex5 = 5;
    public static final int dialogIndex6 = 6;
    public static final int dialogIndex7 = 7;
    public static final int dialogIndex8 = 8;
    public static final int dialogIndex9 = 9;
    public static final int dialogIndex10 = 10;
    public static final int dialogIndex11 = 11;

    /**
     * Positions 0 through 11 of the thirteen-entry tabLayoutAttrs;
     * tabLayoutAttrs[tabLayoutIndex11] is 2130903746.
     */
    public static final int tabLayoutIndex0 = 0;
    public static final int tabLayoutIndex1 = 1;
    public static final int tabLayoutIndex2 = 2;
    public static final int tabLayoutIndex3 = 3;
    public static final int tabLayoutIndex4 = 4;
    public static final int tabLayoutIndex5 = 5;
    public static final int tabLayoutIndex6 = 6;
    public static final int tabLayoutIndex7 = 7;
    public static final int tabLayoutIndex8 = 8;
    public static final int tabLayoutIndex9 = 9;
    public static final int tabLayoutIndex10 = 10;
    public static final int tabLayoutIndex11 = 11;

    /**
     * recyclerAttrs has 42 entries, so valid positions run from 0 to 41, and recyclerIndex41 reads
     * the last one, 2130903888. Counting through the array, recyclerIndex39 reaches 2130903756 and
     * recyclerIndex37 reaches 2130903746.
     */
    public static final int recyclerIndex0 = 0;
    public static final int recyclerIndex1 = 1;
    public static final int recyclerIndex2 = 2;
    public static final int recyclerIndex3 = 3;
    public static final int recyclerIndex4 = 4;
    public static final int recyclerIndex5 = 5;
    public static final int recyclerIndex6 = 6;
    public static final int recyclerIndex7 = 7;
    public static final int recyclerIndex8 = 8;
    public static final int recyclerIndex9 = 9;
    public static final int recyclerIndex10 = 10;
    public static final int recyclerIndex11 = 11;
    public static final int recyclerIndex12 = 12;
    public static final int recyclerIndex13 = 13;
    public static final int recyclerIndex14 = 14;
    public static final int recyclerIndex15 = 15;
    public static final int recyclerIndex16 = 16;
    public static final int recyclerIndex17 = 17;
    public static final int recyclerIndex18 = 18;
    public static final int recyclerIndex19 = 19;
    public static final int recyclerIndex20 = 20;
    public static final int recyclerIndex21 = 21;
    public static final int recyclerIndex22 = 22;
    public static final int recyclerIndex23 = 23;
    public static final int recyclerIndex24 = 24;
    public static final int recyclerIndex25 = 25;
    public static final int recyclerIndex26 = 26;
    public static final int recyclerIndex27 = 27;
    public static final int recyclerIndex28 = 28;
    public static final int recyclerIndex29 = 29;
    public static final int recyclerIndex30 = 30;
    public static final int recyclerIndex31 = 31;
    public static final int recyclerIndex32 = 32;
    public static final int recyclerIndex33 = 33;
    public static final int recyclerIndex34 = 34;
    public static final int recyclerIndex35 = 35;
    public static final int recyclerIndex36 = 36;
    public static final int recyclerIndex37 = 37;
    public static final int recyclerIndex39 = 39;
    public static final int recyclerIndex40 = 40;
    public static final int recyclerIndex41 = 41;

    /**
     * Positions in the seven-entry chipAttrs. chipAttrs[chipIndex4] is 2130903744 and
     * chipAttrs[chipIndex6] is 2130903780, the values imageAttrs holds at positions 1 and 2.
     */
    public static final int chipIndex0 = 0;
    public static final int chipIndex1 = 1;
    public static final int chipIndex2 = 2;
    public static final int chipIndex3 = 3;
    public static final int chipIndex4 = 4;
    public static final int chipIndex5 = 5;
    public static final int chipIndex6 = 6;

    /**
     * buttonAttrs[buttonIndex1] is 2130903206, the second and last entry.
     */
    public static final int buttonIndex0 = 0;
    public static final int buttonIndex1 = 1;

    /**
     * checkboxAttrs[checkboxIndex1] is 2130903612, which is also the only entry of barrierAttrs.
     */
    public static final int checkboxIndex0 = 0;
    public static final int checkboxIndex1 = 1;
    public static final int checkboxIndex2 = 2;

    /**
     * The seventeen positions of textInputAttrs. Entries 3 to 9 are consecutive values from
     * 2130903363 to 2130903369, so textInputAttrs[textInputIndex10] jumps to 2130903623.
     */
    public static final int textInputIndex0 = 0;
    public static final int textInputIndex1 = 1;
    public static final int textInputIndex2 = 2;
    public static final int textInputIndex3 = 3;
    public static final int textInputIndex4 = 4;
    public static final int textInputIndex5 = 5;
    public static final int textInputIndex6 = 6;
    public static final int textInputIndex7 = 7;
    public static final int textInputIndex8 = 8;
    public static final int textInputIndex9 = 9;
    public static final int textInputIndex10 = 10;
    public static final int textInputIndex11 = 11;
    public static final int textInputIndex12 = 12;
    public static final int textInputIndex13 = 13;
    public static final int textInputIndex14 = 14;
    public static final int textInputIndex15 = 15;
    public static final int textInputIndex16 = 16;

    /**
     * Both positions of radioAttrs; radioAttrs[radioIndex0] is 2130903508.
     */
    public static final int radioIndex0 = 0;
    public static final int radioIndex1 = 1;

    /**
     * progressAttrs[progressIndex0] is 2130903117, the same value that makes up the whole of
     * seekBarAttrs.
     */
    public static final int progressIndex0 = 0;
    public static final int progressIndex1 = 1;

    /**
     * spinnerAttrs has seventeen entries. spinnerIndex15 reads 2130903756 and spinnerIndex16 reads
     * the last one, 2130903948.
     */
    public static final int spinnerIndex0 = 0;
    public static final int spinnerIndex1 = 1;
    public static final int spinnerIndex2 = 2;
    public static final int spinnerIndex3 = 3;
    public static final int spinnerIndex4 = 4;
    public static final int spinnerIndex5 = 5;
    public static final int spinnerIndex6 = 6;
    public static final int spinnerIndex7 = 7;
    public static final int spinnerIndex8 = 8;
    public static final int spinnerIndex9 = 9;
    public static final int spinnerIndex10 = 10;
    public static final int spinnerIndex11 = 11;
    public static final int spinnerIndex12 = 12;
    public static final int spinnerIndex15 = 15;
    public static final int spinnerIndex16 = 16;

    /**
     * Only position 0 exists in the single-entry seekBarAttrs.
     */
    public static final int seekBarIndex0 = 0;

    /**
     * Positions within the three-entry rangeAttrs: rangeIndex1 reads 2130903487 and rangeIndex2
     * reads 2130903570.
     */
    public static final int rangeIndex1 = 1;
    public static final int rangeIndex2 = 2;

    /**
     * popupAttrs[popupIndex2] is 2130903421, its last entry.
     */
    public static final int popupIndex0 = 0;
    public static final int popupIndex1 = 1;
    public static final int popupIndex2 = 2;

    /**
     * The only valid position of menuAttrs, whose single value is 16843296.
     */
    public static final int menuIndex0 = 0;

    /**
     * cardAttrs has 21 entries, positions 0 to 20. Tracing through it, cardIndex19 reads
     * 2130903812 and cardIndex20 reads 2130903813.
     */
    public static final int cardIndex0 = 0;
    public static final int cardIndex1 = 1;
    public static final int cardIndex2 = 2;
    public static final int cardIndex3 = 3;
    public static final int cardIndex4 = 4;
    public static final int cardIndex5 = 5;
    public static final int cardIndex6 = 6;
    public static final int cardIndex7 = 7;
    public static final int cardIndex8 = 8;
    public static final int cardIndex9 = 9;
    public static final int cardIndex10 = 10;
    public static final int cardIndex11 = 11;
    public static final int cardIndex12 = 12;
    public static final int cardIndex13 = 13;
    public static final int cardIndex14 = 14;
    public static final int cardIndex15 = 15;
    public static final int cardIndex16 = 16;
    public static final int cardIndex19 = 19;
    public static final int cardIndex20 = 20;

    /**
     * The three positions of imageAttrs; imageAttrs[imageIndex0] is 2130903170.
     */
    public static final int imageIndex0 = 0;
    public static final int imageIndex1 = 1;
    public static final int imageIndex2 = 2;

    /**
     * Positions in the ten-entry fontAttrs: fontIndex1 reads 2130903300 and fontIndex6 reads
     * 2130903720.
     */
    public static final int fontIndex1 = 1;
    public static final int fontIndex2 = 2;
    public static final int fontIndex3 = 3;
    public static final int fontIndex4 = 4;
    public static final int fontIndex6 = 6;
    public static final int fontIndex7 = 7;
    public static final int fontIndex8 = 8;
    public static final int fontIndex9 = 9;

    /**
     * The ten positions of gridAttrs. The entries at gridIndex0 to gridIndex3, 16843191 through
     * 16843194, also sit at positions 1 to 4 of cardAttrs, and gridAttrs[gridIndex4] is
     * 2130903471.
     */
    public static final int gridIndex0 = 0;
    public static final int gridIndex1 = 1;
    public static final int gridIndex2 = 2;
    public static final int gridIndex3 = 3;
    public static final int gridIndex4 = 4;
    public static final int gridIndex5 = 5;
    public static final int gridIndex6 = 6;
    public static final int gridIndex7 = 7;
    public static final int gridIndex8 = 8;
    public static final int gridIndex9 = 9;

    /**
     * fabAttrs and bottomNavAttrs hold the same two values in the same order, so fabIndex0 and
     * bottomNavIndex0 both read 2130903158. They are still separate array objects, so a write into
     * one leaves the other unchanged.
     */
    public static final int fabIndex0 = 0;
    public static final int fabIndex1 = 1;

    public static final int bottomNavIndex0 = 0;
    public static final int bottomNavIndex1 = 1;

    /**
     * navigationAttrs holds 2130903746 and 2130903749, the values tabLayoutAttrs keeps at
     * positions 11 and 12.
     */
    public static final int navigationIndex0 = 0;
    public static final int navigationIndex1 = 1;

    /**
     * snackbarAttrs and appBarAttrs agree at positions 1 and 2 (16844159 and 2130903569) and
     * differ only at position 0.
     */
    public static final int snackbarIndex0 = 0;
    public static final int snackbarIndex1 = 1;
    public static final int snackbarIndex2 = 2;

    public static final int appBarIndex0 = 0;
    public static final int appBarIndex1 = 1;
    public static final int appBarIndex2 = 2;

    /**
     * Position 0 is the only valid index into coordinatorAttrs.
     */
    public static final int coordinatorIndex0 = 0;

    /**
     * constraintAttrs has 23 entries. Counting through it, constraintAttrs[constraintIndex20] is
     * 2130903627, and constraintIndex3 reads 2130903338.
     */
    public static final int constraintIndex0 = 0;
    public static final int constraintIndex1 = 1;
    public static final int constraintIndex2 = 2;
    public static final int constraintIndex3 = 3;
    public static final int constraintIndex4 = 4;
    public static final int constraintIndex5 = 5;
    public static final int constraintIndex6 = 6;
    public static final int constraintIndex7 = 7;
    public static final int constraintIndex8 = 8;
    public static final int constraintIndex9 = 9;
    public static final int constraintIndex10 = 10;
    public static final int constraintIndex11 = 11;
    public static final int constraintIndex12 = 12;
    public static final int constraintIndex13 = 13;
    public static final int constraintIndex14 = 14;
    public static final int constraintIndex15 = 15;
    public static final int constraintIndex16 = 16;
    public static final int constraintIndex17 = 17;
    public static final int constraintIndex18 = 18;
    public static final int constraintIndex19 = 19;
    public static final int constraintIndex20 = 20;

    /**
     * barrierAttrs, guidelineAttrs and groupAttrs each hold one value, so index 0 is the only
     * position that reads without going out of bounds.
     */
    public static final int barrierIndex0 = 0;

    public static final int guidelineIndex0 = 0;

    public static final int groupIndex0 = 0;

    /**
     * Positions in the ten-entry flowAttrs. Entries 0 to 4 run from 2130903271 to 2130903275, so
     * flowAttrs[flowIndex5] skips to 2130903277.
     */
    public static final int flowIndex0 = 0;
    public static final int flowIndex1 = 1;
    public static final int flowIndex2 = 2;
    public static final int flowIndex3 = 3;
    public static final int flowIndex4 = 4;
    public static final int flowIndex5 = 5;
    public static final int flowIndex6 = 6;
    public static final int flowIndex7 = 7;
    public static final int flowIndex8 = 8;
    public static final int flowIndex9 = 9;

    /**
     * The eight positions of motionAttrs; motionAttrs[motionIndex6] is 2130903338, the same value
     * held at toolbarIndex3 and dialogIndex1.
     */
    public static final int motionIndex0 = 0;
    public static final int motionIndex1 = 1;
    public static final int motionIndex2 = 2;
    public static final int motionIndex3 = 3;
    public static final int motionIndex4 = 4;
    public static final int motionIndex5 = 5;
    public static final int motionIndex6 = 6;
    public static final int motionIndex7 = 7;

    /**
     * themeAttrs has sixteen entries, positions 0 to 15; themeIndex12 reads 2130903410 and
     * themeIndex14 reads 2130903859.
     */
    public static final int themeIndex0 = 0;
    public static final int themeIndex1 = 1;
    public static final int themeIndex2 = 2;
    public static final int themeIndex3 = 3;
    public static final int themeIndex4 = 4;
    public static final int themeIndex5 = 5;
    public static final int themeIndex6 = 6;
    public static final int themeIndex7 = 7;
    public static final int themeIndex8 = 8;
    public static final int themeIndex9 = 9;
    public static final int themeIndex10 = 10;
    public static final int themeIndex12 = 12;
    public static final int themeIndex14 = 14;

    /**
     * stateAttrs holds one value, 2130903885, at position 0.
     */
    public static final int stateIndex0 = 0;

    /**
     * viewAttrs has 63 entries, positions 0 to 62. Counting through it, viewIndex52 reads
     * 2130903712, viewIndex55 reads 2130903796 and viewIndex62 reads the last entry, 2130903822.
     */
    public static final int viewIndex0 = 0;
    public static final int viewIndex1 = 1;
    public static final int viewIndex2 = 2;
    public static final int viewIndex3 = 3;
    public static final int viewIndex4 = 4;
    public static final int viewIndex5 = 5;
    public static final int viewIndex6 = 6;
    public static final int viewIndex7 = 7;
    public static final int viewIndex8 = 8;
    public static final int viewIndex9 = 9;
    public static final int viewIndex10 = 10;
    public static final int viewIndex11 = 11;
    public static final int viewIndex12 = 12;
    public static final int viewIndex13 = 13;
    public static final int viewIndex14 = 14;
    public static final int viewIndex15 = 15;
    public static final int viewIndex16 = 16;
    public static final int viewIndex17 = 17;
    public static final int viewIndex18 = 18;
    public static final int viewIndex19 = 19;
    public static final int viewIndex20 = 20;
    public static final int viewIndex21 = 21;
    public static final int viewIndex22 = 22;
    public static final int viewIndex23 = 23;
    public static final int viewIndex24 = 24;
    public static final int viewIndex25 = 25;
    public static final int viewIndex26 = 26;
    public static final int viewIndex27 = 27;
    public static final int viewIndex28 = 28;
    public static final int viewIndex29 = 29;
    public static final int viewIndex30 = 30;
    public static final int viewIndex31 = 31;
    public static final int viewIndex32 = 32;
    public static final int viewIndex33 = 33;
    public static final int viewIndex34 = 34;
    public static final int viewIndex35 = 35;
    public static final int viewIndex36 = 36;
    public static final int viewIndex37 = 37;
    public static final int viewIndex38 = 38;
    public static final int viewIndex39 = 39;
    public static final int viewIndex40 = 40;
    public static final int viewIndex41 = 41;
    public static final int viewIndex42 = 42;
    public static final int viewIndex43 = 43;
    public static final int viewIndex44 = 44;
    public static final int viewIndex45 = 45;
    public static final int viewIndex46 = 46;
    public static final int viewIndex47 = 47;
    public static final int viewIndex48 = 48;
    public static final int viewIndex49 = 49;
    public static final int viewIndex50 = 50;
    public static final int viewIndex51 = 51;
    public static final int viewIndex52 = 52;
    public static final int viewIndex55 = 55;
    public static final int viewIndex56 = 56;
    public static final int viewIndex57 = 57;
    public static final int viewIndex58 = 58;
    public static final int viewIndex59 = 59;
    public static final int viewIndex60 = 60;
    public static final int viewIndex61 = 61;
    public static final int viewIndex62 = 62;

    /**
     * tooltipAttrs[tooltipIndex0] is 16842804, which is also the first entry of appBarAttrs and
     * recyclerAttrs.
     */
    public static final int tooltipIndex0 = 0;
    public static final int tooltipIndex1 = 1;
    public static final int tooltipIndex2 = 2;

    /**
     * Each array here lists its values in ascending numeric order, and the index constants above
     * depend on that order. Inserting or removing a value shifts every later entry, so each index
     * constant with a higher position in that array would then need the same shift.
     */
    public static final int[] toolbarAttrs = new int[]{16842964, 16843919, 16844096, 2130903338, 2130903360,
            2130903566, 2130903567, 2130903810};
    public static final int[] switchAttrs = new int[]{2130903564, 2130903565};
    public static final int[] dialogAttrs = new int[]{2130903108, 2130903338, 2130903470, 2130903473, 2130903475,
            2130903476, 2130903479, 2130903491, 2130903492, 2130903493, 2130903499, 2130903627};
    public static final int[] tabLayoutAttrs = new int[]{16843840, 2130903108, 2130903119, 2130903120, 2130903121,
            2130903122, 2130903123, 2130903125, 2130903126, 2130903127, 2130903424, 2130903746, 2130903749};
    /**
     * With 42 entries, this is the array recyclerIndex0 through recyclerIndex41 refer to; the
     * first seven values are below 2130903040 and the rest above it.
     */
    public static final int[] recyclerAttrs = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130903172, 2130903173, 2130903176, 2130903177, 2130903179, 2130903180, 2130903181, 2130903183,
            2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903194, 2130903195,
            2130903196, 2130903198, 2130903207, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212,
            2130903213, 2130903351, 2130903436, 2130903448, 2130903452, 2130903730, 2130903746, 2130903749,
            2130903756, 2130903884, 2130903888};
    public static final int[] chipAttrs = new int[]{2130903171, 2130903190, 2130903191, 2130903192, 2130903744,
            2130903779, 2130903780};
    public static final int[] buttonAttrs = new int[]{2130903203, 2130903206};
    public static final int[] checkboxAttrs = new int[]{2130903204, 2130903612, 2130903745};
    public static final int[] textInputAttrs = new int[]{2130903219, 2130903220, 2130903267, 2130903363, 2130903364,
            2130903365, 2130903366, 2130903367, 2130903368, 2130903369, 2130903623, 2130903735, 2130903737,
            2130903811, 2130903909, 2130903910, 2130903920};
    public static final int[] radioAttrs = new int[]{2130903508, 2130903509};
    public static final int[] progressAttrs = new int[]{2130903117, 2130903118};
    public static final int[] spinnerAttrs = new int[]{16842766, 2130903108, 2130903109, 2130903128, 2130903338,
            2130903351, 2130903377, 2130903378, 2130903436, 2130903446, 2130903622, 2130903714, 2130903730,
            2130903746, 2130903749, 2130903756, 2130903948};
    public static final int[] seekBarAttrs = new int[]{2130903117};
    public static final int[] rangeAttrs = new int[]{16842927, 2130903487, 2130903570};
    public static final int[] popupAttrs = new int[]{16843017, 16843264, 2130903421};
    public static final int[] menuAttrs = new int[]{16843296};
    /**
     * cardAttrs starts with six smaller values, four of them shared with the start of gridAttrs,
     * then continues with fifteen larger ones.
     */
    public static final int[] cardAttrs = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130903108, 2130903109, 2130903276, 2130903338, 2130903447, 2130903449, 2130903450, 2130903451,
            2130903453, 2130903454, 2130903730, 2130903746, 2130903749, 2130903812, 2130903813};
    public static final int[] imageAttrs = new int[]{2130903170, 2130903744, 2130903780};
    public static final int[] fontAttrs = new int[]{16843277, 2130903300, 2130903301, 2130903302, 2130903303,
            2130903668, 2130903720, 2130903973, 2130903974, 2130903975};
    public static final int[] gridAttrs = new int[]{16843191, 16843192, 16843193, 16843194, 2130903471, 2130903480,
            2130903481, 2130903488, 2130903489, 2130903493};
    /**
     * fabAttrs and bottomNavAttrs are built by two separate array expressions even though their
     * contents match.
     */
    public static final int[] fabAttrs = new int[]{2130903158, 2130903949};
    public static final int[] bottomNavAttrs = new int[]{2130903158, 2130903949};
    public static final int[] navigationAttrs = new int[]{2130903746, 2130903749};
    public static final int[] snackbarAttrs = new int[]{16843958, 16844159, 2130903569};
    public static final int[] appBarAttrs = new int[]{16842804, 16844159, 2130903569};
    public static final int[] coordinatorAttrs = new int[]{2130903664};
    public static final int[] constraintAttrs = new int[]{16842964, 16842973, 16843039, 2130903338, 2130903429,
            2130903470, 2130903472, 2130903474, 2130903475, 2130903476, 2130903477, 2130903480, 2130903481,
            2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903490, 2130903493, 2130903627,
            2130903746, 2130903749};
    public static final int[] barrierAttrs = new int[]{2130903612};
    public static final int[] guidelineAttrs = new int[]{2130903467};
    public static final int[] groupAttrs = new int[]{2130903124};
    public static final int[] flowAttrs = new int[]{2130903271, 2130903272, 2130903273, 2130903274, 2130903275,
            2130903277, 2130903278, 2130903279, 2130903280, 2130903281};
    public static final int[] motionAttrs = new int[]{16843039, 2130903072, 2130903084, 2130903105, 2130903108,
            2130903109, 2130903338, 2130903618};
    public static final int[] themeAttrs = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903410, 2130903419, 2130903859,
            2130903887};
    public static final int[] stateAttrs = new int[]{2130903885};
    /**
     * The longest array, with 63 entries, read through viewIndex0 to viewIndex62; many of its
     * values come in consecutive runs, such as 2130903134 through 2130903144.
     */
    public static final int[] viewAttrs = new int[]{16842766, 16842906, 16843088, 2130903134, 2130903135,
            2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143,
            2130903144, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903287, 2130903343,
            2130903344, 2130903345, 2130903346, 2130903347, 2130903348, 2130903352, 2130903353, 2130903354,
            2130903355, 2130903356, 2130903357, 2130903358, 2130903361, 2130903431, 2130903432, 2130903433,
            2130903434, 2130903439, 2130903440, 2130903441, 2130903442, 2130903689, 2130903690, 2130903691,
            2130903692, 2130903693, 2130903702, 2130903703, 2130903704, 2130903710, 2130903711, 2130903712,
            2130903746, 2130903749, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903820,
            2130903821, 2130903822};
    /**
     * The last array initialized, three entries long, read through tooltipIndex0 to tooltipIndex2.
     */
    public static final int[] tooltipAttrs = new int[]{16842804, 2130903349, 2130903350};
}
