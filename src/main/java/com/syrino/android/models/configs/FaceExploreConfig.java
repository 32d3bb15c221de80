/*
 * Supplies fixed layouts of face positions, one coordinate pair per face with each value between 0
 * and 100, for a screen that shows a number of faces in an initial arrangement and a detail
 * arrangement. Layouts exist for 6 to 11 and for 14 faces; getInitialPositions falls back to the
 * eleven-face layout and getDetailPositions to the six-face one for any other count. The per-count
 * arrays are static and returned directly, so all callers share them and a write into a returned
 * array changes every later result; the featured-member methods instead build a new array on each
 * call.
 */
package com.syrino.android.models.configs;

public class FaceExploreConfig
{
    private static int initial6[][] = {
            {10, 30}, {50, 15}, {90, 30},
            {10, 55}, {50, 70}, {90, 55}};

    private static int initial7[][] = {
            {10, 30}, {50, 20}, {90, 30},
            {10, 55}, {50, 45}, {90, 55}, {50, 70}};

    private static int initial8[][] = {
            {5, 15}, {50, 31}, {95, 15},
            {10, 45}, {50, 61}, {90, 45},
            {5, 75}, {95, 75}};

    private static int initial9[][] = {
            {5, 20}, {50, 20}, {95, 20},
            {5, 45}, {50, 45}, {95, 45},
            {5, 70}, {50, 70}, {95, 70}
    };

    private static int initial10[][] = {{5, 20}, {50, 10}, {95, 20},
            {10, 45}, {50, 33}, {90, 45},
            {5, 70}, {50, 56}, {95, 70},
            {50, 79}};

    private static int initial11[][] = {
            {5, 15}, {50, 25}, {95, 15},
            {10, 38}, {50, 50}, {90, 38},
            {10, 61}, {50, 75}, {90, 61},
            {5, 84}, {95, 84}};


    private static int initial14[][] = {
            {5, 5}, {50, 20}, {95, 5},
            {10, 25}, {50, 40}, {90, 25},
            {5, 45}, {50, 60}, {95, 45},
            {10, 65}, {50, 80}, {90, 65},
            {5, 85}, {95, 85}
    };

    /**
     * Each detail layout holds one pair fewer than its face count, e.g. five pairs for six faces
     * and thirteen for fourteen; the featured-member layouts keep the same relation, eleven
     * initial pairs against ten detail pairs.
     */
    private static int detail6[][] = {{0, 33}, {100, 33},
            {0, 73}, {100, 73},
            {50, 100}};

    private static int detail7[][] = {{0, 10}, {100, 10},
            {0, 50}, {100, 50},
            {0, 90}, {100, 90}
    };
    private static int detail8[][] = {{0, 0}, {100, 0},
            {0, 37}, {100, 37},
            {0, 74}, {100, 74},
            {50, 100}};

    private static int detail9[][] = {{0, 0}, {100, 0},
            {0, 33}, {100, 33},
            {0, 66}, {100, 66},
            {0, 100}, {100, 100},
            };

    private static int detail10[][] = {
            {0, 0}, {100, 0},
            {0, 33}, {100,33},
            {0, 66}, {100, 66},
            {0, 100}, {50, 100}, {100, 100},
            };

    private static int detail11[][] = {
            {0, 0}, {50, 0}, {100, 0},
            {0, 33}, {100, 33},
            {0, 66}, {100, 66},
            {0, 100}, {50, 100}, {100, 100}
    };

    private static int detail14[][] = {
            {0, 0}, {50, 0}, {100, 0},
            {0, 21}, {100, 21},
            {0, 42}, {100, 42},
            {0, 63}, {100, 63},
            {0, 84}, {100, 84},
            {30, 100}, {70, 100}
    };

    /**
     * Returns the shared array itself. A count with no layout, e.g. 12, gets initial11 with eleven
     * pairs, so callers cannot assume the array length equals numOfFaces.
     */
    public static int[][] getInitialPositions(int numOfFaces)
    {
        switch (numOfFaces)
        {
            case 6:
                return initial6;
            case 7:
                return initial7;
            case 8:
                return initial8;
            case 9:
                return initial9;
            case 10:
                return initial10;
            case 11:
                return initial11;
            case 14:
                return initial14;
            default:
                return initial11;
        }
    }

    /**
     * Unlike the initial lookup, an unknown count falls back to detail6, so 12 faces yield five
     * pairs here but eleven from getInitialPositions.
     */
    public static int[][] getDetailPositions(int numOfFaces)
    {
        switch (numOfFaces)
        {
            case 6:
                return detail6;
            case 7:
                return detail7;
            case 8:
                return detail8;
            case 9:
                return detail9;
            case 10:
                return detail10;
            case 11:
                return detail11;
            case 14:
                return detail14;
            default:
                return detail6;
        }
    }

    /**
     * Allocated fresh each call, so a caller may change the result without affecting others.
     */
    public static int[][] getFeaturedMemberInitPositions()
    {
        return new int[][]{
                {5, 10}, {50, 20}, {95, 10},
                {10, 33}, {50, 45}, {90, 33},
                {10, 56}, {50, 70}, {90, 56},
                {5, 79}, {95, 79}
        };
    }

    public static int[][] getFeaturedMemberDetailPositions()
    {
        return new int[][]{
                {0, 0}, {100, 0},
                {0, 26}, {100, 26},
                {0, 54}, {100, 54},
                {0, 80}, {100, 80},
                {20, 100}, {80, 100}
        };
    }
}
