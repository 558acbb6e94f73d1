"""Prepares the Android parts that Maven cannot: unpacks the AARs (classes into target/classes,
res/ fixed for Debian's aapt 1), compiles the resources with Debian's aapt (installed when missing) into target/android/resources.ap_
and R.java for the app and every library package."""
import os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "target", "android")
CLASSES = os.path.join(ROOT, "target", "classes")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def fix_values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr (format="[^"]*" )?name="android:lStar"\s*/>', "", text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text, macros


# Old support-library names used by libraries built before AndroidX (material-calendarview), and
# the AndroidX classes that replaced them; class files are rewritten as Jetifier would.
SUPPORT = [(b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
           (b"android/support/v4/view/PagerAdapter", b"androidx/viewpager/widget/PagerAdapter"),
           (b"android/support/v4/util/SparseArrayCompat", b"androidx/collection/SparseArrayCompat"),
           (b"android/support/annotation/", b"androidx/annotation/")]


def jetify(data):
    """The class file with the support names in its constant pool's UTF-8 entries replaced."""
    if b"android/support/" not in data:
        return data
    out, i, n = bytearray(data[:10]), 10, 1
    count = int.from_bytes(data[8:10], "big")
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + length]
            for old, new in SUPPORT:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
            n += 1 if tag in (5, 6) else 0
        n += 1
    return bytes(out + data[i:])


def unpack(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name.startswith("res/") and not name.endswith("/"):
                folder = name.split("/")[1]
                if re.search(r"-v(\d+)", folder) and int(re.search(r"-v(\d+)", folder).group(1)) >= 31:
                    continue
                z.extract(name, dest)
            elif name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                jar = z.extract(name, dest)
                with zipfile.ZipFile(jar) as classes:
                    for entry in classes.namelist():
                        if entry.endswith(".class") and not entry.startswith("META-INF/"):
                            os.makedirs(os.path.dirname(os.path.join(CLASSES, entry)), exist_ok=True)
                            open(os.path.join(CLASSES, entry), "wb").write(jetify(classes.read(entry)))
            elif name == "AndroidManifest.xml":
                z.extract(name, dest)
    res = os.path.join(dest, "res")
    if not os.path.isdir(res):
        return
    macros = {}
    for folder, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml") and os.path.basename(folder).startswith("values"):
                path = os.path.join(folder, f)
                text, found = fix_values(open(path, encoding="utf-8").read())
                macros.update(found)
                open(path, "w", encoding="utf-8").write(text)
    for folder, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml"):
                path = os.path.join(folder, f)
                text = open(path, encoding="utf-8").read()
                new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
                if os.path.basename(folder).startswith("layout"):
                    new = re.sub(r'"@id/', '"@+id/', new)
                if new != text:
                    open(path, "w", encoding="utf-8").write(new)


def main():
    if not shutil.which("aapt") or not os.path.exists(FRAMEWORK):
        subprocess.run(["apt-get", "update", "-q"], check=True)
        subprocess.run(["apt-get", "install", "-y", "-q", "aapt", "android-framework-res"], check=True)
    aars = sorted(f for f in os.listdir(os.path.join(OUT, "aars")) if f.endswith(".aar"))
    stamp = os.path.join(OUT, "unpacked-jetified")
    libraries = []
    if not os.path.exists(stamp) or open(stamp).read() != "\n".join(aars):
        shutil.rmtree(os.path.join(OUT, "aar"), ignore_errors=True)
    for aar in aars:
        dest = os.path.join(OUT, "aar", aar[:-4])
        if not os.path.isdir(dest):
            unpack(os.path.join(OUT, "aars", aar), dest)
        package = re.search(r'package="([^"]+)"', open(os.path.join(dest, "AndroidManifest.xml")).read()) \
            if os.path.exists(os.path.join(dest, "AndroidManifest.xml")) else None
        if os.path.isdir(os.path.join(dest, "res")):
            libraries.append((package.group(1), os.path.join(dest, "res")))
    open(stamp, "w").write("\n".join(aars))
    gen = os.path.join(OUT, "gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
               "-S", os.path.join(ROOT, "src", "main", "res")]
    for _, res in libraries:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-F", os.path.join(OUT, "resources.ap_"), "-J", gen,
                "--extra-packages", ":".join(sorted({p for p, _ in libraries}))]
    subprocess.run(command, check=True)
    for folder, _, files in os.walk(gen):
        for f in files:
            path = os.path.join(folder, f)
            text = open(path, encoding="utf-8").read()
            match = re.search(r"public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);", text)
            if match and "ColorStateListItem_android_lStar" not in text:
                text = text.replace(match.group(0), match.group(0) + "\n        public static "
                                    + (match.group(1) or "") + "int ColorStateListItem_android_lStar = " + match.group(2) + ";")
                open(path, "w", encoding="utf-8").write(text)


main()
