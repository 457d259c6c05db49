/*
 * Represents a decimal value as mantissa × 10^exponent held in two longs, and implements
 * arithmetic, comparison, parsing, formatting and a few transcendental functions on that form. add
 * and the three comparisons line up exponents the same way: they scale the operand with the larger
 * exponent up by ten while its mantissa stays below threshold, and otherwise scale the other down,
 * dropping its low digits. multiply shrinks mantissas until the product fits, and divide does
 * digit-by-digit long division. exp, ln and pow are series built on those operations. The NaN
 * sentinel comes out of add, divide, ln and pow, and normalize and toString rewrite this object's
 * own fields.
 */
package unnamed;

public class DecimalNumber {
	
	/**
	 * Sentinel for undefined results; isNaN recognizes it by both fields equalling Long.MAX_VALUE.
	 * The methods here hand out copies of it, never this instance.
	 */
	private static final DecimalNumber NAN = new DecimalNumber(Long.MAX_VALUE,Long.MAX_VALUE);

    public static final DecimalNumber SQRT3 = new DecimalNumber(1732050807568877294L,-18);
    public static final DecimalNumber PI = new DecimalNumber(3141592653589793238L, -18);
    public static final DecimalNumber ZERO = new DecimalNumber();
    public static final DecimalNumber ONE = new DecimalNumber(1);
    public static final DecimalNumber E = new DecimalNumber(271828182845904512L, -17);
    public static final DecimalNumber LN10 = new DecimalNumber(2302585092994045684L, -18);
    /**
     * Static fields initialize in textual order, and divide and multiply compare against ONE and
     * ZERO. These derived constants must therefore stay below ZERO and ONE; placed above them, the
     * comparison would read null and throw.
     */
    public static final DecimalNumber HALF_PI = PI.divideByLong(2);
    public static final DecimalNumber QUARTER_PI = HALF_PI.divideByLong(2);
    public static final DecimalNumber PI_OVER_6 = HALF_PI.divideByLong(3);
    public static final DecimalNumber PI_OVER_12 = PI_OVER_6.divideByLong(2);
    public static final DecimalNumber TWO_PI = PI.multiplyByLong(2);
    public static final DecimalNumber FOUR_PI = PI.multiplyByLong(4);
    /**
     * logSeries adds this once for each factor of two it scaled its argument by.
     */
    public static final DecimalNumber NEG_LN2 = new DecimalNumber(-6931471805599453094L, -19);

    /**
     * Alignment in add and the comparisons multiplies a mantissa by ten only while its magnitude
     * is below this bound, so the product stays within a long; at or above it they divide the
     * other mantissa instead.
     */
    private long threshold = Long.MAX_VALUE / 100L;
    public long exponent;
    /**
     * The value is mantissa × 10^exponent. The fields are public and mutable, so a zero set
     * through them may carry a nonzero exponent, which isEqual still treats as zero.
     */
    public long mantissa;

    /**
     * Constructor that sets the number to zero
     */
    public DecimalNumber() {
        this.exponent = 0;
        this.mantissa = 0;
    }

    /**
     * Constructor.
     *
     * @param mantissa The mantissa of the DecimalNumber.
     */
    public DecimalNumber(long mantissa) {
        this.mantissa = mantissa;
        this.exponent = 0;
    }


    /**
     * Constructor.
     *
     * @param mantissa The mantissa of the DecimalNumber.
     * @param exponent The exponent of the DecimalNumber.
     */
    public DecimalNumber(long mantissa, long exponent) {
        this.mantissa = mantissa;
        // Zero gets exponent 0 so that zeros built by this constructor have a single form.
        if (this.mantissa == 0) {
            this.exponent = 0;
        } else {
            this.exponent = exponent;
        }
    }

    /**
     * Copy constructor that creates a copy of the input DecimalNumber.
     *
     * @param num The DecimalNumber to be copied.
     */
    public DecimalNumber(DecimalNumber num) {
        this.mantissa = num.mantissa;
        if (this.mantissa == 0) {
            this.exponent = 0;
        } else {
            this.exponent = num.exponent;
        }
    }

    /**
     * Rounds the number to the given number of decimal places.
     *
     * @param decimalPlaces The number of decimal places.
     * @return The rounded number.
     */
    public static DecimalNumber round(DecimalNumber number, int decimalPlaces){
        // Scales by 10^decimalPlaces, adds one half, floors and scales back: round(2.345, 2) gives
        // 234.5, then 235.0, floor 235, then 2.35. A negative decimalPlaces makes scale 1/10^k
        // through pow's negative branch.
        DecimalNumber scale = pow(new DecimalNumber(10L, 0), new DecimalNumber(decimalPlaces, 0L));
        DecimalNumber tmp = number.multiply(scale);
        Log2.log(tmp.toString());
        // Adding one half before floor rounds halves upward: 2.5 becomes 3 and -2.5 becomes -2.
        DecimalNumber floored = DecimalNumber.floor(tmp.add(DecimalNumber.parse("0.5", 10)));
        Log2.log(floored.toString());
        return floored.divide(scale);
    }


    /**
     * Calculates (number ^ power)
     *
     * @param number The number to be raised to power.
     * @param power  The power the number is to be raised to.
     * @return The value of (number ^ power).
     */
    public static DecimalNumber pow(DecimalNumber number, DecimalNumber power) {
        // The shortcuts run in this order, so pow(0, 0) returns 1 and pow(x, 1) returns a copy of
        // x even when x is NaN.
        if (power.isEqual(ZERO)) {
            return new DecimalNumber(ONE);
        }
        if (power.isEqual(ONE)) {
            return new DecimalNumber(number);
        }
        if (number.isEqual(ZERO)) {
            return new DecimalNumber(ZERO);
        }
        if (number.isEqual(ONE)) {
            return new DecimalNumber(ONE);
        }
        // toLong truncates toward zero, so power is an integer exactly when it equals its
        // truncation; 2.5 gives 2, fails the check and goes to the exp/ln branch.
        long longPower = power.toLong();
        if (power.isEqual(new DecimalNumber(longPower))) {
            boolean negativePower = false;
            if (power.isLessThanLong(0)) {
                negativePower = true;
            }
            DecimalNumber next = new DecimalNumber(number);
            // Starting from number, the loop multiplies |power| - 1 more times; pow(2, -3) builds
            // 8 and returns 1/8 = 0.125.
            for (long i = 1; i < (negativePower ? -longPower : longPower); i++) {
                next = next.multiply(number);
            }
            return (negativePower ? ONE.divide(next) : next);
        } else {
            // Non-integer powers use e^(power · ln number), which needs a positive base; zero was
            // handled above, so only negative bases reach NaN.
            if (number.isGreaterThan(ZERO)) {
                return exp(power.multiply(ln(number)));
            } else {
                return new DecimalNumber(NAN);
            }
        }
    }

    /**
     * Parses a string representing a number in the given base (between's 2 and 36 inclusive),
     * and returns a decimal number.
     *
     * @param text The input text.
     * @param base The base.
     * @return The parsed number.
     */
    public static DecimalNumber parse(String text, int base) {
        String newText;
        boolean isNeg = false;
        // text must hold at least one character, since charAt(0) throws on an empty string. A
        // leading minus is stripped here and applied after the digits parse.
        if (text.charAt(0) == '-') {
            isNeg = true;
            newText = text.substring(1);
        } else {
            newText = text;
        }

        int indexOfDot = newText.indexOf(".");

        long exponent = 0L;
        int indexOfE = newText.indexOf('E');
        if (indexOfE == -1) {
            indexOfE = newText.indexOf('e');
        }
        // An E or e marks a decimal exponent only when 'e' is not a digit in this base, which
        // holds for bases up to 14; in higher bases it stays part of the digits.
        if (indexOfE != -1 && Character.digit('e', base) < 0) {
            exponent = Long.parseLong(newText.substring(indexOfE + 1));
            newText = newText.substring(0, indexOfE);
        }
        if (indexOfDot != -1) {
            // Each digit after the point lowers the exponent by one, and counting stops at the
            // first non-decimal-digit. Example: "-12.50e3" gives exponent 3 - 2 = 1 and digits
            // "1250", which normalize to -125 × 10^2.
            for (int i = indexOfDot + 1; i < newText.length(); i++) {
                if (Character.isDigit(newText.charAt(i))) {
                    exponent -= 1;
                } else {
                    break;
                }
            }
            newText = newText.substring(0, indexOfDot) + newText.substring(indexOfDot + 1);
            while(newText.length() > 1 && newText.charAt(0) == '0' && newText.charAt(1) != '.'){
                newText = newText.substring(1);
            }
        }

        int newTextLength = newText.length();
        StringBuffer sb = new StringBuffer(newText);

        // Strings longer than 20 characters are cut to 20, each dropped digit raising the
        // exponent. After that, whenever Long.parseLong fails, for example because the digits
        // exceed Long.MAX_VALUE, the last digit is dropped and parsing retried, so excess
        // precision is truncated rather than rounded.
        while (true) {
            if (newTextLength > 20) {
                sb = sb.deleteCharAt(newTextLength - 1);
                exponent += 1;
                newTextLength--;
            } else {
                try {
                    long mantisa = Long.parseLong(sb.toString(), base);
                    if (isNeg) {
                        mantisa = -mantisa;
                    }
                    DecimalNumber number = new DecimalNumber(mantisa, exponent);
                    number.normalize();
                    return number;
                } catch (Exception e) {

                }
                sb = sb.deleteCharAt(newTextLength - 1);
                exponent += 1;
                newTextLength--;
            }
        }
    }

    /**
     * Calculates the exponent of the number (= e ^ x).
     *
     * @param x The input value.
     * @return The exponent of the number (= e ^ x).
     */
    public static DecimalNumber exp(DecimalNumber x) {
        // Sums the Taylor series 1 + x + x²/2! + … for |x|, and for a negative x returns the
        // reciprocal 1 / e^|x|, so the series itself only ever sees a positive argument.
        DecimalNumber total;
        if (x.isEqual(ZERO)) {
            return new DecimalNumber(ONE);
        }
        total = new DecimalNumber(ONE);
        boolean negative = x.isLessThan(ZERO);
        if (negative) {
            x = x.negate();
        }
        // xpow holds the next term to add: x/1! here, and after step i it becomes x^i/i!. For x =
        // 1 the total runs 1, 2, 2.5, 2.666…
        DecimalNumber xpow = new DecimalNumber(x).divideByLong(1);
        // Past the first terms the series runs on while a term still changes the total.
        for (long i = 2; i < 50 || !total.add(xpow).isEqual(total); i++) {
            total = total.add(xpow);
            xpow = xpow.multiply(x);
            xpow = xpow.divideByLong(i);
        }
        if (negative) {
            total = ONE.divide(total);
        }
        return total;
    }

    /**
     * Calculates the natural log of the input.
     *
     * @param number The input value.
     * @return The natural log of the input.
     */
    public static DecimalNumber ln(DecimalNumber number) {
        // Zero and negative inputs give NaN. Inputs above one use ln(x) = -ln(1/x), so logSeries
        // only receives values below one.
        if (!number.isGreaterThan(ZERO)) {
            return new DecimalNumber(NAN);
        }
        if (number.isEqual(ONE)) {
            return new DecimalNumber(ZERO);
        }
        if (number.isGreaterThan(ONE)) {
            return logSeries(ONE.divide(number)).negate();
        } else {
            return logSeries(number);
        }
    }

    /**
     * Calculates the floor function for the input number.
     *
     * @param num The input number.
     * @return The floored number.
     */
    public static DecimalNumber floor(DecimalNumber num) {
        long mantissa = num.mantissa;
        // An exponent of zero or above means the value is already a whole number, and it is
        // returned with the same fields.
        if (num.exponent < 0L) {
            // A long mantissa has fewer than 20 digits and stays below 10^19, so with exponent -19
            // or lower the magnitude is under one: the floor is 0 for zero or positive values and
            // -1 for negative ones. The zero case returns the shared ZERO instance, not a copy.
            if (num.exponent <= -19L) {
                if (mantissa < 0) {
                    return ONE.negate();
                }
                return ZERO;
            }
            // pow becomes 10^-exponent. Integer division truncates toward zero, so a negative
            // value with a nonzero remainder moves down one more unit: -2.35 = -235 × 10^-2 gives
            // pow 100, then -200, remainder -35, so -300 × 10^-2 = -3. The result keeps the input
            // exponent and is not normalized.
            long pow = 1L;
            for (long n = 0L; n < (-(num.exponent)); n++) {
                pow *= 10L;
            }
            mantissa = (num.mantissa / pow) * pow;
            if (num.mantissa - mantissa < 0L) {
                mantissa -= pow;
            }
        }
        return new DecimalNumber(mantissa, num.exponent);
    }


    /**
     * Part of ln.
     *
     * @param number Part of ln.
     * @return Part of ln.
     */
    private static DecimalNumber logSeries(DecimalNumber number) {
        if (!number.isGreaterThan(ZERO)) {
            return new DecimalNumber(NAN);
        }
        DecimalNumber total = new DecimalNumber(ZERO);
        int iterations = 0;
        // Doubles number until it reaches one, then halves once, so p = number · 2^k lies in [0.5,
        // 1) with k = iterations; for 0.3 that is 0.6 with k = 1.
        DecimalNumber p = number;
        while (p.isGreaterThan(ZERO) && p.isLessThan(ONE)) {
            p = p.multiplyByLong(2);
            iterations++;
        }
        p = p.divideByLong(2);
        iterations --;
        // ln p is computed as 2·(t + t³/3 + t⁵/5 + …) with t = (p - 1)/(p + 1), taking 25 odd
        // terms; for p in [0.5, 1), t lies in [-1/3, 0), so the terms shrink quickly.
        DecimalNumber dividend = p.subtract(ONE);
        DecimalNumber divisor = p.add(ONE);
        DecimalNumber term = dividend.divide(divisor);
        DecimalNumber xpow = new DecimalNumber(term);
        DecimalNumber xsq = xpow.multiply(term);
        for (long i = 1; i < 50; i += 2) {
            total = total.add(xpow.divideByLong(i));
            xpow = xpow.multiply(xsq);
        }
        total = total.multiplyByLong(2);
        // ln(number) = ln p - k·ln 2, so NEG_LN2 is added k times; for 0.3 this gives ln 0.6 - ln
        // 2.
        for (int i = 0; i < iterations; i++) {
            total = total.add(NEG_LN2);
        }
        return total;
    }

    // should check for over flow first
    public long toLong(){
        long exp=exponent;
        long man=mantissa;
        // Moves the decimal point one place per step, so a negative exponent truncates toward
        // zero: 127 × 10^-1 gives 12, and -127 × 10^-1 gives -12.
        while(exp!=0){
            if(exp<0){
                man/=10L;
                exp+=1L;
            }else{
                man*=10L;
                exp-=1L;
            }
        }
        return man;
    }

    public DecimalNumber multiplyByLong(long a) {
        return multiply(new DecimalNumber(a, 0));
    }

    public DecimalNumber add(DecimalNumber augend) {
        // A NaN operand gives NaN, and a zero augend returns a copy of this. Alignment example:
        // 1.5 + 200 is 15 × 10^-1 plus 2 × 10^2; the 2 is multiplied up three times to 2000 ×
        // 10^-1, giving 2015 × 10^-1 = 201.5.
        if (isNaN() || augend.isNaN()) {
            return new DecimalNumber(NAN);
        }
        if (augend.isEqual(ZERO)) {
            return new DecimalNumber(this);
        }
        long m, n;
        long e, f;
        e = this.exponent;
        f = augend.exponent;
        m = this.mantissa;
        n = augend.mantissa;
        while (e != f) {
            if (e > f) {
                if (Math.abs(m) < threshold) {
                    m *= 10;
                    e -= 1;
                } else {
                    n /= 10;
                    f += 1;
                }
            } else if (e < f) {
                if (Math.abs(n) < threshold) {
                    n *= 10;
                    f -= 1;
                } else {
                    m /= 10;
                    e += 1;
                }
            }
        }
        // If the aligned sum would overflow, both mantissas lose their last digit once and the
        // check repeats; a sum that is still too large gives NaN.
        if ((m > 0L && n > Long.MAX_VALUE - m) || (m < 0L && n < Long.MIN_VALUE - m)) {
            m /= 10;
            n /= 10;
            f += 1;
            e += 1;
        }
        if (m > 0L && n > Long.MAX_VALUE - m)
            return new DecimalNumber(NAN);
        if (m < 0L && n < Long.MIN_VALUE - m)
            return new DecimalNumber(NAN);
        return new DecimalNumber(m + n, e);
    }

    public DecimalNumber divideByLong(long a) {
        return divide(new DecimalNumber(a, 0));
    }

    public DecimalNumber subtract(DecimalNumber subtrahend) {
        if (subtrahend.isEqual(ZERO)) {
            return new DecimalNumber(this.mantissa, this.exponent);
        }
        // Subtraction adds a copy of the subtrahend with its mantissa negated.
        DecimalNumber inversed = new DecimalNumber(-subtrahend.mantissa, subtrahend.exponent);
        return this.add(inversed);
    }
    
    public boolean isNaN()
    {
    	// Any value whose two fields both hold Long.MAX_VALUE counts as NaN, whether or not it
    	// came from the sentinel.
    	return mantissa == NAN.mantissa && exponent == NAN.exponent;
    }

    /**
     * The magnitudes of both operands are compared and the larger one is divided by 10 until the
     * product fits in a long. This is done on copies, so neither this nor multiplicand changes.
     */
    public DecimalNumber multiply(DecimalNumber multiplicand) {

        // Zero and one are shortcut before scaling, which also keeps the loop from dividing
        // Long.MAX_VALUE by a zero mantissa.
        if (multiplicand.isEqual(ZERO) || this.isEqual(ZERO))
            return new DecimalNumber(ZERO);
        if (multiplicand.isEqual(ONE))
            return new DecimalNumber(this);

        DecimalNumber self = new DecimalNumber(this);
        multiplicand = new DecimalNumber(multiplicand);
        boolean nega = false;
        boolean negb = false;
        // Signs are removed so the scaling loop compares magnitudes, and they are restored before
        // the product is formed.
        if (self.mantissa < 0)
            nega = true;
        if (nega)
            self.mantissa = -self.mantissa;
        if (multiplicand.mantissa < 0)
            negb = true;

        if (negb)
            multiplicand.mantissa = -multiplicand.mantissa;
        do {
            // Example: 3 times 4 × 10^18. Long.MAX_VALUE / 3 is below 4 × 10^18, so that mantissa
            // drops to 4 × 10^17 with exponent 1; the next check passes and the result is mantissa
            // 12 × 10^17 with exponent 1.
            if (multiplicand.mantissa > self.mantissa) {
                if (Long.MAX_VALUE / self.mantissa < multiplicand.mantissa) {
                    multiplicand.mantissa /= 10;
                    multiplicand.exponent += 1;
                } else
                    break;
            } else {
                if (Long.MAX_VALUE / multiplicand.mantissa < self.mantissa) {
                    self.mantissa /= 10;
                    self.exponent += 1;
                } else
                    break;
            }
        } while (true);
        if (nega)
            self.mantissa = -self.mantissa;
        if (negb)
            multiplicand.mantissa = -multiplicand.mantissa;

        return new DecimalNumber(self.mantissa * multiplicand.mantissa, self.exponent + multiplicand.exponent);
    }
    
    
    public void normalize() {
        // Moves trailing zeros of the mantissa into the exponent, changing this object: 1200 ×
        // 10^0 becomes 12 × 10^2. Zero is skipped, since 0 % 10 == 0 would otherwise loop forever.
        if (this.mantissa != 0) {
            while (this.mantissa % 10 == 0) {
                this.mantissa = this.mantissa / 10;
                this.exponent += 1;
            }
        }
    }

    public boolean isLessThanLong(long b) {
        return isLessThan(new DecimalNumber(b, 0));
    }

    public DecimalNumber negate() {
        return new DecimalNumber(-this.mantissa, this.exponent);
    }

    /**
     * Divides this by other.
     *
     * @param other The number to divide this by.
     * @return The answer.
     */
    public DecimalNumber divide(DecimalNumber other) {
        // Dividing by one returns a copy, and a zero divisor gives NaN.
        if (other.isEqual(ONE)) return new DecimalNumber(this);
        long e = this.exponent;
        long f = other.exponent;
        long n = other.mantissa;
        long m = this.mantissa;
        if (n == 0)
            return new DecimalNumber(NAN);

        // Long division: each round adds m / n to answer and carries the remainder one digit
        // further. For 1 / 8 the digits come out 0, 1, 2, 5 with e falling to -3, so the result is
        // 125 × 10^-3 = 0.125.
        long answer = 0;
        while (m != 0) {
            answer += m / n;
            m %= n;
            if(m == 0)
                break;
            // Stops before answer · 10 could overflow, which caps the quotient at about 19
            // significant digits.
            if(Math.abs(answer) > Long.MAX_VALUE / 10)
                break;
            // When the remainder is too large to scale up, the divisor loses its last digit
            // instead and f rises; the result's exponent is e - f.
            if(Math.abs(m) > Long.MAX_VALUE / 10){
                n /= 10;
                f++;
            }else{
                m*=10;
                e--;
            }
            answer *= 10;
        }

        DecimalNumber r = new DecimalNumber(answer, e - f);
        r.normalize();
        return r;
    }

    /**
     * Checks if this is greater then other.
     *
     * @param other The other number to be compared with.
     * @return True if it is greater, else false if it is less than or equal.
     */
    public boolean isGreaterThan(DecimalNumber other) {
        // NaN on either side makes both isGreaterThan and isLessThan false. Exponents are then
        // aligned exactly as in add before the mantissas are compared.
        if (isNaN() || other.isNaN())
            return false;
        long m, n;
        long e, f;
        e = this.exponent;
        f = other.exponent;
        m = this.mantissa;
        n = other.mantissa;
        while (e != f) {
            if (e > f) {
                if (Math.abs(m) < threshold) {
                    m *= 10;
                    e -= 1;
                } else {
                    n /= 10;
                    f += 1;
                }
            } else if (e < f) {
                if (Math.abs(n) < threshold) {
                    n *= 10;
                    f -= 1;
                } else {
                    m /= 10;
                    e += 1;
                }
            }
        }
        return m > n;
    }

    /**
     * Checks if this is less than other.
     *
     * @param other The other number to be compared with.
     * @return True if it is less, else false if it is greater than or equal.
     */
    public boolean isLessThan(DecimalNumber other) {
        if (isNaN() || other.isNaN())
            return false;
        long m, n;
        long e, f;
        e = this.exponent;
        f = other.exponent;
        m = this.mantissa;
        n = other.mantissa;
        while (e != f) {
            if (e > f) {
                if (Math.abs(m) < threshold) {
                    m *= 10;
                    e -= 1;
                } else {
                    n /= 10;
                    f += 1;
                }
            } else if (e < f) {
                if (Math.abs(n) < threshold) {
                    n *= 10;
                    f -= 1;
                } else {
                    m /= 10;
                    e += 1;
                }
            }
        }
        return m < n;
    }

    /**
     * Compares this to other.
     *
     * @param other The number to compare to this.
     * @return True if equal else false.
     */
    public boolean isEqual(DecimalNumber other) {
        long m, n;
        long e, f;
        e = this.exponent;
        f = other.exponent;
        m = this.mantissa;
        n = other.mantissa;
        // Two zeros are equal whatever their exponents, and identical fields are equal, which also
        // makes NaN equal to NaN.
        if ((m == 0 && n == 0) || m == n && e == f)
            return true;
        long diff = e - f;
        // A nonzero long mantissa has at most 19 digits, so equal nonzero values cannot have
        // exponents more than 18 apart; larger gaps are reported unequal without aligning.
        if (diff < -20L || diff > 20L)
            return false;
        while (e != f) {
            if (e > f) {
                if (Math.abs(m) < threshold) {
                    m *= 10;
                    e -= 1;
                } else {
                    n /= 10;
                    f += 1;
                }
            } else if (e < f) {
                if (Math.abs(n) < threshold) {
                    n *= 10;
                    f -= 1;
                } else {
                    m /= 10;
                    e += 1;
                }
            }
        }
        return m == n;
    }

    /**
     * Converts the decimal number into a string.
     *
     * @return The decimal number as a string.
     */
    @Override
    public String toString() {
    	if(isNaN())
    		return "NaN";
        // Normalizes this object first, so reading a value as text rewrites its fields to the
        // stripped form; the sign is removed and prepended at the end.
        normalize();
        String str = new Long(mantissa).toString();
        String ans;
        int length = str.length();
        boolean isNeg = false;
        if (mantissa < 0) {
            str = str.substring(1, length);
            isNeg = true;
            length--;
        }
        StringBuffer sb = new StringBuffer();
        // Negative exponents place the point inside the digits or pad with leading zeros: 125 ×
        // 10^-3 gives "0.125", and 5 × 10^-4 gives "0.0005".
        if (exponent < 0) {
            int expi = (int) Math.abs(exponent);
            if (expi < length) {
                sb.append(str.substring(0, length - expi));
                sb.append(".");
                sb.append(str.substring(length - expi));
            } else {
                sb.append(str);
                for (int i = 0; i < expi - length; i++) {
                    sb.insert(0, "0");
                }
                sb.insert(0, "0.");
            }
        } else {
            // Whole numbers with more than six digits switch to scientific form: 12 × 10^5 prints
            // as "1.2E6" and 7 × 10^6 as "7.0E6", while 12 × 10^2 prints as "1200".
            if (length + exponent > 6) {
                sb.append(str.charAt(0));
                if (str.length() > 1) {
                    sb.append(".");
                    sb.append(str.substring(1));
                } else {
                    sb.append(".0");
                }
                sb.append("E" + (length - 1 + exponent));
            } else {
                sb.append(str);
                for (int i = 0; i < exponent; i++) {
                    sb.append("0");
                }
            }
        }
        ans = sb.toString();
        if (isNeg) {
            return "-" + ans;
        }
        return ans;
    }

}
