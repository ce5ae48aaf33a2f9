/*
 * Holds two kinds of constants and no behavior: int positions and int arrays of ids, all public,
 * static and final, so the class is only read from. The position constants form runs of
 * consecutive values, and a run may carry on across a change of name suffix. Each array lists its
 * ids in strictly ascending order with no repeats, and lower-range ids (16842xxx to 16844xxx)
 * always come before higher-range ones (2130968xxx upward). A position has meaning only for the
 * one array it was worked out for, because the same id sits at different positions in different
 * arrays.
 */
package com.almefen.commom;

/**
 * Styleable attribute id arrays and the indices into them.
 */
public final class ResourceIds {

    /**
     * This is a compile-time constant, so javac copies the value 7 into each class that reads it.
     * A changed value only reaches those callers once they are recompiled as well. This begins the
     * run attrIndexA=7 to attrIndexK=17, one step per letter. That run continues attrIndexLowerT=0
     * to attrIndexLowerZ=6, so the two together cover 0 to 17 with no gap.
     */
    public static final int attrIndexA = 7;

    /**
     * Part of the run that starts at attrIndexLowerG0=0 and climbs one per letter:
     * attrIndexLowerZ0=19 is followed directly by this 20. No attrIndexZ0 is declared, so
     * attrIndexY0=45 is the top of this run.
     */
    public static final int attrIndexA0 = 20;

    /**
     * Continues attrIndexLowerZ1=5 with 6. From here the run climbs one per letter to
     * attrIndexZ1=32 and then to attrIndexLowerA2=33, so a suffix digit alone does not tell which
     * run a name belongs to.
     */
    public static final int attrIndexA1 = 6;

    /**
     * Top end of the longest run. It starts at attrIndexQ2=0, passes attrIndexZ2=9 and the
     * lowercase ...3 names from 10 to 40, and ends with attrIndexA3=41 to attrIndexH3=48. An array
     * read with these positions needs at least 49 entries, or the read at 48 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrIndexA3 = 41;

    /**
     * Continues attrIndexLowerZ4=12 with 13. The run then climbs to attrIndexY4=37, so an array
     * read with it needs at least 38 entries.
     */
    public static final int attrIndexA4 = 13;

    public static final int attrIndexB = 8;

    public static final int attrIndexB0 = 21;

    public static final int attrIndexB1 = 7;

    public static final int attrIndexB3 = 42;

    public static final int attrIndexB4 = 14;

    public static final int attrIndexC = 9;

    public static final int attrIndexC0 = 22;

    public static final int attrIndexC1 = 8;

    public static final int attrIndexC3 = 43;

    public static final int attrIndexC4 = 15;

    public static final int attrIndexD = 10;

    /**
     * The ...0 run skips 23 here: attrIndexC0 is 22 and this is 24, and no name in that run takes
     * 23. Adding such a name later would not move any existing value.
     */
    public static final int attrIndexD0 = 24;

    public static final int attrIndexD1 = 9;

    public static final int attrIndexD3 = 44;

    public static final int attrIndexD4 = 16;

    public static final int attrIndexE = 11;

    public static final int attrIndexE0 = 25;

    public static final int attrIndexE1 = 10;

    public static final int attrIndexE3 = 45;

    public static final int attrIndexE4 = 17;

    public static final int attrIndexF = 12;

    public static final int attrIndexF0 = 26;

    public static final int attrIndexF1 = 11;

    public static final int attrIndexF3 = 46;

    public static final int attrIndexF4 = 18;

    public static final int attrIndexG = 13;

    public static final int attrIndexG0 = 27;

    public static final int attrIndexG1 = 12;

    public static final int attrIndexG3 = 47;

    public static final int attrIndexG4 = 19;

    public static final int attrIndexH = 14;

    public static final int attrIndexH0 = 28;

    public static final int attrIndexH1 = 13;

    public static final int attrIndexH3 = 48;

    public static final int attrIndexH4 = 20;

    public static final int attrIndexI = 15;

    public static final int attrIndexI0 = 29;

    public static final int attrIndexI1 = 14;

    public static final int attrIndexI4 = 21;

    public static final int attrIndexJ = 16;

    public static final int attrIndexJ0 = 30;

    public static final int attrIndexJ1 = 15;

    /**
     * attrIndexJ2, attrIndexK2 and attrIndexL2 form their own short run, 0, 1 and 2. attrIndexQ2
     * starts again at 0, so the ...2 names hold two separate runs whose values overlap.
     */
    public static final int attrIndexJ2 = 0;

    public static final int attrIndexJ4 = 22;

    public static final int attrIndexK = 17;

    public static final int attrIndexK0 = 31;

    public static final int attrIndexK1 = 16;

    public static final int attrIndexK2 = 1;

    public static final int attrIndexK4 = 23;

    public static final int attrIndexL0 = 32;

    public static final int attrIndexL1 = 17;

    public static final int attrIndexL2 = 2;

    public static final int attrIndexL4 = 24;

    public static final int attrIndexM0 = 33;

    public static final int attrIndexM1 = 18;

    public static final int attrIndexM4 = 25;

    public static final int attrIndexN0 = 34;

    public static final int attrIndexN1 = 19;

    public static final int attrIndexN4 = 26;

    public static final int attrIndexO0 = 35;

    public static final int attrIndexO1 = 20;

    public static final int attrIndexO4 = 27;

    public static final int attrIndexP0 = 36;

    public static final int attrIndexP1 = 21;

    public static final int attrIndexP4 = 28;

    public static final int attrIndexQ0 = 37;

    /**
     * The ...1 run skips 22: attrIndexP1 is 21 and this is 23. From here on, each member of the
     * run is one higher than a gap-free count would make it.
     */
    public static final int attrIndexQ1 = 23;

    public static final int attrIndexQ2 = 0;

    public static final int attrIndexQ4 = 29;

    public static final int attrIndexR0 = 38;

    public static final int attrIndexR1 = 24;

    public static final int attrIndexR2 = 1;

    /**
     * attrIndexR3 to attrIndexV3 make a short run from 0 to 4. They share the ...3 suffix with the
     * 10-to-48 run, but they count from 0 on their own.
     */
    public static final int attrIndexR3 = 0;

    public static final int attrIndexR4 = 30;

    public static final int attrIndexS0 = 39;

    public static final int attrIndexS1 = 25;

    public static final int attrIndexS2 = 2;

    public static final int attrIndexS3 = 1;

    public static final int attrIndexS4 = 31;

    public static final int attrIndexT0 = 40;

    public static final int attrIndexT1 = 26;

    public static final int attrIndexT2 = 3;

    public static final int attrIndexT3 = 2;

    public static final int attrIndexT4 = 32;

    public static final int attrIndexU0 = 41;

    public static final int attrIndexU1 = 27;

    public static final int attrIndexU2 = 4;

    public static final int attrIndexU3 = 3;

    public static final int attrIndexU4 = 33;

    public static final int attrIndexV0 = 42;

    public static final int attrIndexV1 = 28;

    public static final int attrIndexV2 = 5;

    public static final int attrIndexV3 = 4;

    public static final int attrIndexV4 = 34;

    public static final int attrIndexW0 = 43;

    public static final int attrIndexW1 = 29;

    public static final int attrIndexW2 = 6;

    public static final int attrIndexW4 = 35;

    public static final int attrIndexX0 = 44;

    public static final int attrIndexX1 = 30;

    public static final int attrIndexX2 = 7;

    /**
     * attrIndexX3=0, attrIndexY3=1, attrIndexZ3=2 and attrIndexLowerA4=3 form another run from 0.
     * This run also crosses a suffix where the letter wraps from Z to lowercase a.
     */
    public static final int attrIndexX3 = 0;

    public static final int attrIndexX4 = 36;

    public static final int attrIndexY0 = 45;

    public static final int attrIndexY1 = 31;

    public static final int attrIndexY2 = 8;

    public static final int attrIndexY3 = 1;

    public static final int attrIndexY4 = 37;

    public static final int attrIndexZ1 = 32;

    public static final int attrIndexZ2 = 9;

    public static final int attrIndexZ3 = 2;

    /**
     * 33 is the next step after attrIndexZ1=32, not one of the ...2 values. Where the letter wraps
     * from Z to lowercase a, the digit rises by one while the run goes on.
     */
    public static final int attrIndexLowerA2 = 33;

    /**
     * 10 follows attrIndexZ2=9 in the run that later ends at attrIndexH3=48.
     */
    public static final int attrIndexLowerA3 = 10;

    public static final int attrIndexLowerA4 = 3;

    /**
     * attrIndexLowerA5 to attrIndexLowerE5 run from 0 to 4 with no gap. These are the only ...5
     * names.
     */
    public static final int attrIndexLowerA5 = 0;

    public static final int attrIndexLowerB3 = 11;

    public static final int attrIndexLowerB5 = 1;

    public static final int attrIndexLowerC3 = 12;

    /**
     * attrIndexLowerC4, attrIndexLowerD4 and attrIndexLowerE4 run 0, 1, 2, and attrIndexLowerG4
     * starts again at 0.
     */
    public static final int attrIndexLowerC4 = 0;

    public static final int attrIndexLowerC5 = 2;

    /**
     * The long run skips 13 and 14 here: attrIndexLowerC3 is 12 and this is 15.
     */
    public static final int attrIndexLowerD3 = 15;

    public static final int attrIndexLowerD4 = 1;

    public static final int attrIndexLowerD5 = 3;

    public static final int attrIndexLowerE3 = 16;

    public static final int attrIndexLowerE4 = 2;

    public static final int attrIndexLowerE5 = 4;

    public static final int attrIndexLowerF3 = 17;

    /**
     * Start of the ...0 run. It grows by one per letter from lowercase g to 19 at
     * attrIndexLowerZ0, then carries on into the uppercase names.
     */
    public static final int attrIndexLowerG0 = 0;

    public static final int attrIndexLowerG3 = 18;

    public static final int attrIndexLowerG4 = 0;

    public static final int attrIndexLowerH0 = 1;

    public static final int attrIndexLowerH3 = 19;

    /**
     * attrIndexLowerG4 is 0 and this is 2, so position 1 has no name in this two-member run.
     */
    public static final int attrIndexLowerH4 = 2;

    public static final int attrIndexLowerI0 = 2;

    public static final int attrIndexLowerI3 = 20;

    public static final int attrIndexLowerJ0 = 3;

    public static final int attrIndexLowerJ3 = 21;

    /**
     * attrIndexLowerJ4, attrIndexLowerK4 and attrIndexLowerL4 run 0, 1, 2 as another separate run
     * from 0.
     */
    public static final int attrIndexLowerJ4 = 0;

    public static final int attrIndexLowerK0 = 4;

    public static final int attrIndexLowerK3 = 22;

    public static final int attrIndexLowerK4 = 1;

    public static final int attrIndexLowerL0 = 5;

    public static final int attrIndexLowerL3 = 23;

    public static final int attrIndexLowerL4 = 2;

    public static final int attrIndexLowerM0 = 6;

    /**
     * The long run skips 24 and 25: attrIndexLowerL3 is 23 and this is 26.
     */
    public static final int attrIndexLowerM3 = 26;

    public static final int attrIndexLowerN0 = 7;

    public static final int attrIndexLowerN3 = 27;

    /**
     * Start of a run that climbs from 0 here to 12 at attrIndexLowerZ4, then continues at
     * attrIndexA4=13.
     */
    public static final int attrIndexLowerN4 = 0;

    public static final int attrIndexLowerO0 = 8;

    public static final int attrIndexLowerO3 = 28;

    public static final int attrIndexLowerO4 = 1;

    public static final int attrIndexLowerP0 = 9;

    public static final int attrIndexLowerP3 = 29;

    public static final int attrIndexLowerP4 = 2;

    public static final int attrIndexLowerQ0 = 10;

    /**
     * The long run skips 30: attrIndexLowerP3 is 29 and this is 31.
     */
    public static final int attrIndexLowerQ3 = 31;

    public static final int attrIndexLowerQ4 = 3;

    public static final int attrIndexLowerR0 = 11;

    public static final int attrIndexLowerR3 = 32;

    public static final int attrIndexLowerR4 = 4;

    public static final int attrIndexLowerS0 = 12;

    public static final int attrIndexLowerS3 = 33;

    public static final int attrIndexLowerS4 = 5;

    /**
     * Start of the run with no digit suffix, where lowercase t to z take 0 to 6.
     */
    public static final int attrIndexLowerT = 0;

    public static final int attrIndexLowerT0 = 13;

    public static final int attrIndexLowerT3 = 34;

    public static final int attrIndexLowerT4 = 6;

    public static final int attrIndexLowerU = 1;

    public static final int attrIndexLowerU0 = 14;

    /**
     * Start of the ...1 run: lowercase u to z take 0 to 5 before attrIndexA1 takes 6.
     */
    public static final int attrIndexLowerU1 = 0;

    public static final int attrIndexLowerU3 = 35;

    public static final int attrIndexLowerU4 = 7;

    public static final int attrIndexLowerV = 2;

    public static final int attrIndexLowerV0 = 15;

    public static final int attrIndexLowerV1 = 1;

    public static final int attrIndexLowerV3 = 36;

    public static final int attrIndexLowerV4 = 8;

    public static final int attrIndexLowerW = 3;

    public static final int attrIndexLowerW0 = 16;

    public static final int attrIndexLowerW1 = 2;

    public static final int attrIndexLowerW3 = 37;

    public static final int attrIndexLowerW4 = 9;

    public static final int attrIndexLowerX = 4;

    public static final int attrIndexLowerX0 = 17;

    public static final int attrIndexLowerX1 = 3;

    public static final int attrIndexLowerX3 = 38;

    public static final int attrIndexLowerX4 = 10;

    public static final int attrIndexLowerY = 5;

    public static final int attrIndexLowerY0 = 18;

    public static final int attrIndexLowerY1 = 4;

    public static final int attrIndexLowerY3 = 39;

    public static final int attrIndexLowerY4 = 11;

    public static final int attrIndexLowerZ = 6;

    public static final int attrIndexLowerZ0 = 19;

    public static final int attrIndexLowerZ1 = 5;

    public static final int attrIndexLowerZ3 = 40;

    /**
     * 12 is the last lowercase member of its run, and attrIndexA4 follows with 13.
     */
    public static final int attrIndexLowerZ4 = 12;

    /**
     * The final keyword fixes only the reference. The 29 elements are shared by every reader and
     * could still be assigned, so the entries are to be left as written. An id may sit in several
     * arrays at different positions: 2130969075 is at index 12 here but at index 1 in attrSetL, so
     * an index computed for one array does not carry over to another.
     */
    public static final int[] attrSetLowerA = new int[]{2130968694, 2130968701, 2130968702, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929,
        2130968930, 2130968971, 2130968998, 2130968999, 2130969075, 2130969196, 2130969202, 2130969208,
        2130969209, 2130969232, 2130969457, 2130969481, 2130969592, 2130969740, 2130969797, 2130969817,
        2130969818, 2130969942, 2130969946, 2130970049, 2130970060
    };

    /**
     * This array has one element, so the only valid position is 0. The same id also opens
     * attrSetLowerC0 and attrSetLowerS1.
     */
    public static final int[] attrSetLowerB = new int[]{16842931};

    public static final int[] attrSetLowerC = new int[]{16843071};

    /**
     * Empty: length is 0, a loop over it runs no times, and reading any position throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrSetLowerD = new int[0];

    /**
     * Its first two ids equal the first two of attrSetLowerA, but at position 2 they part:
     * 2130968883 here against 2130968702 there.
     */
    public static final int[] attrSetLowerE = new int[]{2130968694, 2130968701, 2130968883, 2130969196, 2130969946, 2130970060
    };

    public static final int[] attrSetLowerF = new int[]{2130969101, 2130969464
    };

    /**
     * Positions 3 and 4 hold 2130969581 and 2130969582. These are the two ids missing from the
     * 2130969577 to 2130969591 stretch of attrSetLowerR.
     */
    public static final int[] attrSetLowerG = new int[]{16842994, 2130968775, 2130968776, 2130969581, 2130969582, 2130969737, 2130969897, 2130969899
    };

    /**
     * Holds the same six values as attrSetC2Alt, but it is a separate array object. == between the
     * two is false while java.util.Arrays.equals returns true, and writing into one leaves the
     * other unchanged.
     */
    public static final int[] attrSetLowerH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * 16843161 sits at position 1 here, but at 0 in attrSetLowerJ and at 0 in attrSetD2Alt, so the
     * same id needs a different index in each array.
     */
    public static final int[] attrSetLowerI = new int[]{16842960, 16843161
    };

    public static final int[] attrSetLowerJ = new int[]{16843161, 16843849, 16843850, 16843851
    };

    /**
     * The first three ids are lower-range and the other five higher-range. Ascending order puts
     * the lower-range ids first, and every mixed array here follows that order. Inserting an id
     * shifts every later entry up by one, so any position pointing past the insertion point would
     * then name a different entry.
     */
    public static final int[] attrSetLowerK = new int[]{16842964, 16843919, 16844096, 2130969075, 2130969102,
        2130969570, 2130969571, 2130969935
    };

    public static final int[] attrSetLowerL = new int[]{2130969927, 2130969928, 2130969930, 2130969931};

    public static final int[] attrSetLowerM = new int[]{2130969568, 2130969569};

    public static final int[] attrSetLowerN = new int[]{16843033, 2130969917, 2130970047, 2130970048
    };

    public static final int[] attrSetLowerO = new int[]{16843074, 2130970044, 2130970045, 2130970046
    };

    public static final int[] attrSetLowerP = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * Holds 21 ids: one lower-range id at position 0, then 20 higher-range ones. The stretch
     * 2130969054 to 2130969062 leaves out 2130969058, which appears in attrSetZ0 instead.
     */
    public static final int[] attrSetLowerQ = new int[]{16842804, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130969054, 2130969055,
        2130969056, 2130969057, 2130969059, 2130969060, 2130969061, 2130969062, 2130969143, 2130969167,
        2130969176, 2130969504, 2130969574, 2130969997, 2130970028
    };

    /**
     * The longest array in the class, with 125 ids at positions 0 to 124. The two lower-range ids
     * sit at 0 and 1. In the stretch from 2130969577 to 2130969591, the ids 2130969581 and
     * 2130969582 are absent.
     */
    public static final int[] attrSetLowerR = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
        2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
        2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
        2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
        2130968612, 2130968663, 2130968664, 2130968665, 2130968666, 2130968686, 2130968743, 2130968768,
        2130968769, 2130968770, 2130968771, 2130968772, 2130968778, 2130968779, 2130968839, 2130968846,
        2130968889, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968905,
        2130968906, 2130968913, 2130968939, 2130968989, 2130968994, 2130968995, 2130969000, 2130969002,
        2130969064, 2130969065, 2130969068, 2130969069, 2130969071, 2130969208, 2130969455, 2130969577,
        2130969578, 2130969579, 2130969580, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587,
        2130969588, 2130969589, 2130969590, 2130969591, 2130969766, 2130969767, 2130969768, 2130969796,
        2130969798, 2130969825, 2130969827, 2130969828, 2130969829, 2130969859, 2130969873, 2130969875,
        2130969876, 2130969914, 2130969915, 2130969960, 2130970008, 2130970010, 2130970011, 2130970012,
        2130970014, 2130970015, 2130970016, 2130970017, 2130970021, 2130970022, 2130970063, 2130970065,
        2130970066, 2130970067, 2130970154, 2130970178, 2130970179, 2130970180, 2130970181, 2130970182,
        2130970183, 2130970184, 2130970185, 2130970186, 2130970187
    };

    /**
     * Holds 18 consecutive ids from 2130968708 to 2130968725, so position i holds 2130968708 + i,
     * and position 17 holds 2130968725.
     */
    public static final int[] attrSetLowerS = new int[]{2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715,
        2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723,
        2130968724, 2130968725
    };

    public static final int[] attrSetL = new int[]{2130968703, 2130969075, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969203,
        2130969760, 2130969762, 2130969763
    };

    public static final int[] attrSetM = new int[]{2130968703, 2130969075, 2130969473, 2130969476, 2130969478, 2130969479, 2130969482, 2130969494,
        2130969495, 2130969496, 2130969503, 2130969710
    };

    /**
     * A lower-range id at position 0 pushes the higher-range ids to start at 1. Its stretch
     * 2130968733 to 2130968741 lacks 2130968738, which is the single entry of attrSetW2.
     */
    public static final int[] attrSetN = new int[]{16843840, 2130968703, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968739,
        2130968740, 2130968741, 2130969183, 2130969884, 2130969887
    };

    public static final int[] attrSetO = new int[]{2130968671};

    public static final int[] attrSetP = new int[]{2130969824, 2130969889};

    public static final int[] attrSetQ = new int[]{16843071, 16843072, 2130968782, 2130968783, 2130968784, 2130968786, 2130968787, 2130968788,
        2130968931, 2130968932, 2130968933, 2130968934, 2130968935
    };

    /**
     * Holds 42 ids at positions 0 to 41: seven lower-range ids at 0 to 6, then 35 higher-range
     * ones.
     */
    public static final int[] attrSetR = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968842, 2130968843,
        2130968844, 2130968845, 2130968847, 2130968848, 2130968849, 2130968851, 2130968852, 2130968853,
        2130968854, 2130968855, 2130968856, 2130968857, 2130968862, 2130968863, 2130968864, 2130968866,
        2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130969091,
        2130969201, 2130969233, 2130969238, 2130969842, 2130969884, 2130969887, 2130969893, 2130970023,
        2130970030
    };

    public static final int[] attrSetS = new int[]{2130968841, 2130968858, 2130968859, 2130968860, 2130969878, 2130969900, 2130969902
    };

    /**
     * Holds 17 ids. The ids 2130969103 to 2130969109 fill positions 3 to 9 in order, after
     * 2130968886, 2130968887 and 2130968937.
     */
    public static final int[] attrSetT = new int[]{2130968886, 2130968887, 2130968937, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107,
        2130969108, 2130969109, 2130969672, 2130969849, 2130969851, 2130969936, 2130970049, 2130970051,
        2130970062
    };

    public static final int[] attrSetU = new int[]{2130969512, 2130969513};

    public static final int[] attrSetV = new int[]{16843173, 16843551, 2130968672};

    public static final int[] attrSetW = new int[]{16843015, 2130968773, 2130968780, 2130968781};

    /**
     * Holds 109 ids. Compared with attrSetLowerA0, it lacks 16843189, 16843190 and 2130968988 and
     * adds 2130970162 at the end. Shared ids therefore sit at different positions: 2130969053 is
     * at 33 here and at 36 there. Its stretch jumps from 2130969555 to 2130969557, and the skipped
     * id appears in attrSetLowerC0.
     */
    public static final int[] attrSetX = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968675, 2130968727,
        2130968728, 2130968729, 2130968837, 2130968921, 2130969053, 2130969147, 2130969148, 2130969149,
        2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
        2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969514,
        2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522,
        2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530,
        2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538,
        2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546,
        2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554,
        2130969555, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563,
        2130969564, 2130969731, 2130969732, 2130969776, 2130969785, 2130970134, 2130970136, 2130970162
    };

    /**
     * Holds 90 ids: 14 lower-range ids at positions 0 to 13, then 76 higher-range ones ending with
     * 2130969567. Like attrSetX, it skips 2130969556.
     */
    public static final int[] attrSetY = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
        16843071, 16843072, 16843699, 16843700, 16843840, 2130968727, 2130968728, 2130968729, 2130968837,
        2130968918, 2130968921, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
        2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161,
        2130969162, 2130969163, 2130969164, 2130969165, 2130969506, 2130969514, 2130969515, 2130969516,
        2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524,
        2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532,
        2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540,
        2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548,
        2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969557,
        2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969567
    };

    public static final int[] attrSetZ = new int[]{2130968923, 2130969789};

    /**
     * Holds 111 ids at positions 0 to 110, with 29 of them lower-range. The two extra lower-range
     * ids and 2130968988 push 2130969053 to position 36, three places later than in attrSetX.
     */
    public static final int[] attrSetLowerA0 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968675, 2130968727, 2130968728, 2130968729, 2130968837, 2130968921, 2130968988, 2130969053,
        2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154,
        2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969163,
        2130969164, 2130969165, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519,
        2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527,
        2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535,
        2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543,
        2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551,
        2130969552, 2130969553, 2130969554, 2130969555, 2130969557, 2130969558, 2130969559, 2130969560,
        2130969561, 2130969562, 2130969563, 2130969564, 2130969731, 2130969732, 2130969776, 2130969785,
        2130970134, 2130970136
    };

    public static final int[] attrSetLowerB0 = new int[]{2130969500, 2130969934
    };

    public static final int[] attrSetLowerC0 = new int[]{16842931, 2130969509, 2130969510, 2130969511, 2130969556, 2130969565, 2130969566
    };

    /**
     * Holds 46 consecutive ids from 2130968790 to 2130968835. Position i holds 2130968790 + i, and
     * the last position, 45, holds 2130968835.
     */
    public static final int[] attrSetLowerD0 = new int[]{2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797,
        2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805,
        2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813,
        2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821,
        2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829,
        2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835
    };

    public static final int[] attrSetLowerE0 = new int[]{2130968685, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968972,
        2130968973
    };

    /**
     * Also holds 46 consecutive ids, here from 2130969004 to 2130969049. Position 10, for example,
     * holds 2130969004 + 10 = 2130969014.
     */
    public static final int[] attrSetLowerF0 = new int[]{2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011,
        2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019,
        2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027,
        2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035,
        2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043,
        2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049
    };

    public static final int[] attrSetZ0 = new int[]{2130968683, 2130968684, 2130968726, 2130968888, 2130969058, 2130969181, 2130969913, 2130970034
    };

    public static final int[] attrSetLowerA1 = new int[]{16842766, 2130968703, 2130968704, 2130968742, 2130969075, 2130969091, 2130969120, 2130969121,
        2130969201, 2130969211, 2130969671, 2130969813, 2130969842, 2130969884, 2130969887, 2130969893,
        2130970145
    };

    public static final int[] attrSetLowerB1 = new int[]{2130968731
    };

    public static final int[] attrSetLowerC1 = new int[]{2130969490, 2130969575
    };

    /**
     * Holds seven consecutive ids, 2130969168 to 2130969174, at positions 0 to 6. attrSetLowerE1
     * holds 2130969175 to 2130969177 and attrSetLowerF1 holds 2130969178, so the ids continue
     * across the three arrays.
     */
    public static final int[] attrSetLowerD1 = new int[]{2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174
    };

    public static final int[] attrSetLowerE1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969166, 2130969175, 2130969176, 2130969177,
        2130970142
    };

    public static final int[] attrSetLowerF1 = new int[]{16843017, 16843264, 2130969178
    };

    /**
     * 16842961 is at position 2 here and at 1 in attrSetLowerH1, which lacks 16842960.
     */
    public static final int[] attrSetLowerG1 = new int[]{16842755, 16842960, 16842961};

    public static final int[] attrSetLowerH1 = new int[]{16842755, 16842961};

    public static final int[] attrSetLowerI1 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] attrSetLowerJ1 = new int[]{16843173, 16844052};

    public static final int[] attrSetLowerK1 = new int[]{2130968674, 2130968767, 2130968938, 2130968962, 2130969758, 2130969843, 2130969844, 2130969845,
        2130970164
    };

    /**
     * Holds 18 ids. Unlike attrSetLowerM1 and attrSetLowerO1, it keeps 16843552 and 16843553, so
     * it has 12 lower-range ids instead of 10.
     */
    public static final int[] attrSetLowerL1 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968964, 2130969180, 2130969731, 2130969733, 2130970134, 2130970136
    };

    /**
     * Matches attrSetLowerO1 at positions 0 to 15 and differs from 16 on: 2130970166 here against
     * 2130970165 there. Both arrays are 20 long; this one ends with 2130970170 and that one with
     * 2130970168.
     */
    public static final int[] attrSetLowerM1 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968964, 2130969180, 2130969731, 2130969733, 2130970134, 2130970136, 2130970166,
        2130970167, 2130970168, 2130970170
    };

    public static final int[] attrSetLowerN1 = new int[]{2130968964, 2130969053, 2130969180, 2130969499, 2130969733, 2130969776, 2130969779, 2130969780,
        2130969781, 2130969782, 2130969903, 2130970134
    };

    public static final int[] attrSetLowerO1 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968964, 2130969180, 2130969731, 2130969733, 2130970134, 2130970136, 2130970165,
        2130970166, 2130970167, 2130970168
    };

    public static final int[] attrSetLowerP1 = new int[]{2130969180, 2130969733, 2130969734, 2130969735, 2130969749, 2130969751, 2130969752, 2130970138,
        2130970139, 2130970140
    };

    /**
     * Holds 67 ids. Its stretch from 2130969514 to 2130969564 leaves out both 2130969545 and
     * 2130969556, while attrSetX and attrSetY leave out only 2130969556. 2130969545 appears in
     * attrSetS2.
     */
    public static final int[] attrSetLowerQ1 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968727, 2130968728, 2130968729, 2130968837, 2130968921, 2130969514, 2130969515, 2130969516,
        2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524,
        2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532,
        2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540,
        2130969541, 2130969542, 2130969543, 2130969544, 2130969546, 2130969547, 2130969548, 2130969549,
        2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969557, 2130969558,
        2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969670, 2130969675,
        2130969717, 2130969721
    };

    public static final int[] attrSetLowerR1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968999, 2130969001, 2130969693, 2130969892
    };

    public static final int[] attrSetLowerS1 = new int[]{16842931, 16842996, 16842997, 16843137
    };

    /**
     * Holds 34 consecutive ids, 2130969610 to 2130969643, at positions 0 to 33.
     */
    public static final int[] attrSetLowerT1 = new int[]{2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617,
        2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625,
        2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633,
        2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641,
        2130969642, 2130969643
    };

    public static final int[] attrSetB2 = new int[]{16843436, 16843437};

    public static final int[] attrSetC2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968703, 2130968704, 2130968946,
        2130969075, 2130969232, 2130969234, 2130969235, 2130969236, 2130969239, 2130969240, 2130969842,
        2130969884, 2130969887, 2130969937, 2130969938
    };

    public static final int[] attrSetD2 = new int[]{16843237, 2130968785, 2130968842, 2130968844, 2130969842, 2130969884, 2130969887, 2130969929,
        2130969937, 2130969938
    };

    /**
     * The first five of these six ids also appear in attrSetF2, which has 16843233 where this
     * array has 16843232. Positions differ as well: 16843156 is at 2 here and at 4 in attrSetF2.
     */
    public static final int[] attrSetE2 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] attrSetF2 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968591, 2130968609, 2130968611, 2130968673, 2130968924,
        2130969239, 2130969240, 2130969748, 2130969891, 2130970069
    };

    public static final int[] attrSetG2 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969812, 2130969939};

    public static final int[] attrSetH2 = new int[]{2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727
    };

    public static final int[] attrSetI2 = new int[]{2130968675, 2130969053, 2130969730, 2130969732, 2130969776, 2130970134
    };

    public static final int[] attrSetJ2 = new int[]{2130969750, 2130969753};

    public static final int[] attrSetK2 = new int[]{2130968681, 2130968963, 2130969506, 2130969728, 2130969731, 2130969894
    };

    public static final int[] attrSetL2 = new int[]{2130968978, 2130969507};

    public static final int[] attrSetM2 = new int[]{2130969994, 2130969995, 2130969996};

    public static final int[] attrSetN2 = new int[]{16842964, 16842973, 16843039, 2130969075, 2130969194, 2130969473, 2130969475, 2130969477,
        2130969478, 2130969479, 2130969480, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487,
        2130969488, 2130969489, 2130969493, 2130969496, 2130969710
    };

    public static final int[] attrSetO2 = new int[]{2130968875, 2130969993};

    public static final int[] attrSetP2 = new int[]{2130969050, 2130969051, 2130969052, 2130969572, 2130969666, 2130969674, 2130969736, 2130969743,
        2130969754, 2130970074, 2130970075, 2130970076
    };

    public static final int[] attrSetQ2 = new int[]{16843126, 16843465, 2130969757};

    public static final int[] attrSetR2 = new int[]{2130969926};

    public static final int[] attrSetS2 = new int[]{16842972, 16843551, 2130969545, 2130969731, 2130970162};

    public static final int[] attrSetT2 = new int[]{2130969759, 2130969765};

    public static final int[] attrSetU2 = new int[]{16842948, 16842987, 16842993, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
        2130969508, 2130969841, 2130969912, 2130969918
    };

    public static final int[] attrSetV2 = new int[]{2130969467};

    public static final int[] attrSetW2 = new int[]{2130968738};

    public static final int[] attrSetX2 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968876, 2130968917, 2130968982, 2130969185,
        2130969242, 2130969505, 2130969822, 2130969823, 2130969854, 2130969855, 2130969940, 2130969950,
        2130970163
    };

    public static final int[] attrSetY2 = new int[]{2130969907, 2130969908, 2130969909
    };

    public static final int[] attrSetZ2 = new int[]{16843039, 2130968610, 2130968676, 2130968700, 2130968703, 2130968704, 2130969075, 2130969667
    };

    public static final int[] attrSetA2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969797
    };

    public static final int[] attrSetB2Alt = new int[]{16842960, 2130968922
    };

    public static final int[] attrSetC2Alt = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] attrSetD2Alt = new int[]{16843161};

    public static final int[] attrSetE2Alt = new int[]{2130968983};

    public static final int[] attrSetF2Alt = new int[]{16843044, 16843045, 16843074, 2130969896, 2130969916, 2130969956, 2130969957, 2130969961,
        2130970038, 2130970039, 2130970040, 2130970126, 2130970131, 2130970132
    };

    public static final int[] attrSetG2Alt = new int[]{16842754, 16842994, 16843087};

    /**
     * Holds 25 ids from 2130969965 to 2130969990, with 2130969987 absent. Positions 0 to 21 hold
     * 2130969965 + i. From position 22 on, each entry is 2130969966 + i, so position 24 holds
     * 2130969990.
     */
    public static final int[] attrSetH2Alt = new int[]{2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972,
        2130969973, 2130969974, 2130969975, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980,
        2130969981, 2130969982, 2130969983, 2130969984, 2130969985, 2130969986, 2130969988, 2130969989,
        2130969990
    };

    public static final int[] attrSetI2Alt = new int[]{2130968693, 2130969187, 2130969676};

    /**
     * Holds 16 ids. Its last four, at positions 12 to 15, also appear in attrSetLowerQ, but there
     * they sit at positions 15, 16, 19 and 20.
     */
    public static final int[] attrSetM2Alt = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969167, 2130969176, 2130969997, 2130970028
    };

    /**
     * Holds 62 ids: three lower-range ids at positions 0 to 2, then 2130968756 to 2130968766 at
     * positions 3 to 13.
     */
    public static final int[] attrSetN2Alt = new int[]{16842766, 16842906, 16843088, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760,
        2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968954, 2130968955,
        2130968956, 2130968957, 2130968958, 2130968959, 2130969082, 2130969083, 2130969084, 2130969085,
        2130969086, 2130969087, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099,
        2130969100, 2130969197, 2130969198, 2130969199, 2130969200, 2130969204, 2130969205, 2130969206,
        2130969207, 2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969786, 2130969787,
        2130969788, 2130969809, 2130969810, 2130969811, 2130969884, 2130969887, 2130969920, 2130969921,
        2130969922, 2130969923, 2130969924, 2130969947, 2130969948, 2130969949
    };

    public static final int[] attrSetO2Alt = new int[]{16842804, 2130969089, 2130969090};

    /**
     * Holds 49 consecutive ids, 2130970077 to 2130970125, so position i holds 2130970077 + i for i
     * from 0 to 48.
     */
    public static final int[] attrSetP2Alt = new int[]{2130970077, 2130970078, 2130970079, 2130970080, 2130970081, 2130970082, 2130970083, 2130970084,
        2130970085, 2130970086, 2130970087, 2130970088, 2130970089, 2130970090, 2130970091, 2130970092,
        2130970093, 2130970094, 2130970095, 2130970096, 2130970097, 2130970098, 2130970099, 2130970100,
        2130970101, 2130970102, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108,
        2130970109, 2130970110, 2130970111, 2130970112, 2130970113, 2130970114, 2130970115, 2130970116,
        2130970117, 2130970118, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123, 2130970124,
        2130970125
    };

    /**
     * Holds 30 ids. It shares 2130968925 to 2130968930 with attrSetLowerA, where they sit at
     * positions 3 to 8; here they sit at 5 to 10.
     */
    public static final int[] attrSetI3 = new int[]{16842927, 16843072, 2130968774, 2130968884, 2130968885, 2130968925, 2130968926, 2130968927,
        2130968928, 2130968929, 2130968930, 2130969592, 2130969593, 2130969668, 2130969710, 2130969738,
        2130969739, 2130969797, 2130969942, 2130969944, 2130969945, 2130970049, 2130970052, 2130970053,
        2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059
    };

    /**
     * Holds eleven lower-range ids and no others. Compared with attrSetLowerL1, it starts at
     * 16843552 instead of 16843551.
     */
    public static final int[] attrSetJ3 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};

    public static final int[] attrSetK3 = new int[]{16842960, 2130968692, 2130968919, 2130968920, 2130969067, 2130969507, 2130969729, 2130969776,
        2130969919, 2130970133, 2130970135
    };

    public static final int[] attrSetL3 = new int[]{2130968922, 2130969837, 2130969838, 2130969839, 2130969840
    };

    public static final int[] attrSetM3 = new int[]{16842752, 16842970, 2130969761, 2130969764, 2130970032
    };

    public static final int[] attrSetN3 = new int[]{16842964, 2130968703, 2130968704
    };

    public static final int[] attrSetO3 = new int[]{16842948};

    public static final int[] attrSetP3 = new int[]{16842960, 16842994, 16842995};

    public static final int[] attrSetQ3 = new int[]{2130970208, 2130970215, 2130970223, 2130970231, 2130970247
    };

    public static final int[] attrSetW3 = new int[]{2130970200, 2130970209, 2130970216, 2130970232
    };

    /**
     * attrSetB4, attrSetF4 and attrSetI4 each hold three ids. Each entry of attrSetF4 is one above
     * the entry at the same position here: 2130970211, 2130970218 and 2130970234.
     */
    public static final int[] attrSetB4 = new int[]{2130970210, 2130970217, 2130970233
    };

    public static final int[] attrSetF4 = new int[]{2130970211, 2130970218, 2130970234
    };

    public static final int[] attrSetI4 = new int[]{2130970213, 2130970220, 2130970236
    };

    /**
     * Holds 38 ids: 16842927 at position 0, then 37 ids from the stretch 2130970188 to 2130970247.
     * The 23 ids of that stretch not listed here are exactly the contents of attrSetQ3, attrSetW3,
     * attrSetB4, attrSetF4, attrSetI4 and attrSetZ4. So each of those 60 ids sits in just one of
     * these seven arrays.
     */
    public static final int[] attrSetM4 = new int[]{16842927, 2130970188, 2130970189, 2130970190, 2130970191, 2130970192, 2130970193, 2130970194,
        2130970195, 2130970196, 2130970197, 2130970198, 2130970201, 2130970202, 2130970203, 2130970204,
        2130970205, 2130970206, 2130970207, 2130970212, 2130970219, 2130970222, 2130970224, 2130970225,
        2130970226, 2130970227, 2130970228, 2130970229, 2130970230, 2130970235, 2130970237, 2130970239,
        2130970241, 2130970242, 2130970243, 2130970244, 2130970245, 2130970246
    };

    /**
     * Holds five of the ids missing from attrSetM4's stretch, spread from 2130970199 to
     * 2130970240.
     */
    public static final int[] attrSetZ4 = new int[]{2130970199, 2130970214, 2130970221, 2130970238, 2130970240
    };

    /**
     * Holds three consecutive ids, 2130969127 to 2130969129. The five ids just below them,
     * 2130969122 to 2130969126, sit in attrSetU2.
     */
    public static final int[] attrSetF5 = new int[]{2130969127, 2130969128, 2130969129
    };
}
